// Stand-in for CameraX's analysis frame: a handed-in picture centred on white in a YUV_420_888 Image of the analysis resolution (luma only).
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;
import android.util.Size;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class ImageProxy {
    private final Image image;
    private final ImageInfo imageInfo = new ImageInfo();
    private final Runnable onClose;

    ImageProxy(Bitmap picture, Size resolution, Runnable onClose) {
        this.onClose = onClose;
        int pw = picture.getWidth(), ph = picture.getHeight();
        // Frames grow to hold a larger picture, each side rounded up to even: a 641 by 400 picture
        // at 640 by 480 gives 642 by 480, where CameraX frames keep the camera's size.
        int w = (Math.max(resolution.getWidth(), pw) + 1) & ~1, h = (Math.max(resolution.getHeight(), ph) + 1) & ~1;
        int[] argb = new int[pw * ph];
        picture.getPixels(argb, 0, pw, 0, 0, pw, ph);
        byte[] y = new byte[w * h];
        Arrays.fill(y, (byte) 255);
        int left = (w - pw) / 2, top = (h - ph) / 2;
        for (int i = 0; i < argb.length; i++) {
            int p = argb[i], a = p >>> 24;
            int luma = (299 * ((p >> 16) & 255) + 587 * ((p >> 8) & 255) + 114 * (p & 255)) / 1000;
            y[(top + i / pw) * w + left + i % pw] = (byte) (255 - a * (255 - luma) / 255);
        }
        byte[] chroma = new byte[w * h / 4];
        // Flat 128 chroma makes every frame grey.
        Arrays.fill(chroma, (byte) 128);
        Image.Plane[] planes = {plane(y, w), plane(chroma, w / 2), plane(chroma, w / 2)};
        image = new Image() {
            @Override public int getFormat() { return ImageFormat.YUV_420_888; }
            @Override public int getWidth() { return w; }
            @Override public int getHeight() { return h; }
            @Override public long getTimestamp() { return 0; }
            @Override public int getTransform() { return 0; }
            @Override public int getScalingMode() { return 0; }
            @Override public Plane[] getPlanes() { return planes; }
            @Override public void close() {}
        };
    }

    private static Image.Plane plane(byte[] bytes, int rowStride) {
        return new Image.Plane() {
            private final ByteBuffer buffer = ByteBuffer.wrap(bytes);

            @Override public int getRowStride() { return rowStride; }
            @Override public int getPixelStride() { return 1; }
            @Override public ByteBuffer getBuffer() { return buffer; }
        };
    }

    public Image getImage() {
        return image;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public void close() {
        onClose.run();
    }
}
