// Stand-in for CameraX's preview use case (the camera is a device this host lacks): draws nothing.
package androidx.camera.core;

public final class Preview extends UseCase {
    public interface SurfaceProvider {
    }

    private Preview() {}

    /**
     * Ignored, where CameraX streams preview frames to the provider.
     */
    public void setSurfaceProvider(SurfaceProvider provider) {}

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
