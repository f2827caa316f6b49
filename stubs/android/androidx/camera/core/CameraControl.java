// Stand-in for CameraX's camera control: there is no torch to switch here.
package androidx.camera.core;

public final class CameraControl {
    /**
     * Does nothing and returns nothing, where CameraX's enableTorch switches the torch and returns
     * a ListenableFuture.
     */
    public void enableTorch(boolean torch) {}
}
