// Stand-in for ML Kit's input image (ML Kit's native code can't load on the JVM): a frame's NV21 bytes, luma first.
package com.google.mlkit.vision.common;

import java.nio.ByteBuffer;

public final class InputImage {
    private final byte[] bytes;
    private final int width;
    private final int height;

    private InputImage(byte[] bytes, int width, int height) {
        this.bytes = bytes;
        this.width = width;
        this.height = height;
    }

    /** Frames of this stand-in are upright, so the rotation is not kept. */
    public static InputImage fromByteArray(byte[] bytes, int width, int height, int rotationDegrees, int format) {
        // Format and rotation go unchecked here, while ML Kit throws IllegalArgumentException for
        // an unsupported one.
        return new InputImage(bytes, width, height);
    }

    public ByteBuffer getByteBuffer() {
        return ByteBuffer.wrap(bytes);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
