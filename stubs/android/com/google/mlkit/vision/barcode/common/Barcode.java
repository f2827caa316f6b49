// Stand-in for ML Kit's barcode result: the decoded text and its format.
package com.google.mlkit.vision.barcode.common;

/**
 * Keeps only raw value and format; ML Kit's Barcode also reports bounding box and display value.
 */
public final class Barcode {
    public static final int FORMAT_EAN_13 = 32;
    public static final int FORMAT_EAN_8 = 64;
    public static final int FORMAT_QR_CODE = 256;
    public static final int FORMAT_UPC_A = 512;
    public static final int FORMAT_UPC_E = 1024;

    private final String rawValue;
    private final int format;

    public Barcode(String rawValue, int format) {
        this.rawValue = rawValue;
        this.format = format;
    }

    public String getRawValue() {
        return rawValue;
    }

    public int getFormat() {
        return format;
    }
}
