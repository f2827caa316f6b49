// Stand-in for CameraX's use case base (the camera is a device this host lacks): what a camera is bound with.
package androidx.camera.core;

public abstract class UseCase {
}
