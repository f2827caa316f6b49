// Stand-in for ML Kit's barcode scanner (ML Kit's native code can't load on the JVM): decodes the image's luma with ZXing (served).
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class BarcodeScanner {
    private static final Map<BarcodeFormat, Integer> FORMATS = new EnumMap<>(Map.of(
        BarcodeFormat.UPC_A, Barcode.FORMAT_UPC_A, BarcodeFormat.UPC_E, Barcode.FORMAT_UPC_E,
        BarcodeFormat.EAN_13, Barcode.FORMAT_EAN_13, BarcodeFormat.EAN_8, Barcode.FORMAT_EAN_8,
        BarcodeFormat.QR_CODE, Barcode.FORMAT_QR_CODE));

    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    BarcodeScanner(BarcodeScannerOptions options) {
        List<BarcodeFormat> wanted = new ArrayList<>();
        for (int format : options.formats) FORMATS.forEach((zxing, mlkit) -> { if (mlkit == format) wanted.add(zxing); });
        hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    public Task<List<Barcode>> process(InputImage image) {
        List<Barcode> found = new ArrayList<>();
        int w = image.getWidth(), h = image.getHeight();
        PlanarYUVLuminanceSource luma = new PlanarYUVLuminanceSource(image.getByteBuffer().array(), w, h, 0, 0, w, h, false);
        try {
            // Decodes at most one code per frame, where ML Kit returns every barcode in the image:
            // a frame with two codes yields one here.
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(luma)), hints);
            found.add(new Barcode(result.getText(), FORMATS.get(result.getBarcodeFormat())));
        } catch (NotFoundException e) {
            // no code in this frame
        }
        return Tasks.forResult(found);
    }
}
