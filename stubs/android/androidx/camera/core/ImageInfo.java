// Stand-in for CameraX's frame metadata: handed-in frames are upright.
package androidx.camera.core;

public final class ImageInfo {
    public int getRotationDegrees() {
        // Always 0, where CameraX gives the rotation that makes the frame upright.
        return 0;
    }
}
