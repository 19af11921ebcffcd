// Stand-in for the camera library: holds a camera's state callback.
package unnamed;

public final class CameraStateHolder {
    public final Object callback;

    public CameraStateHolder(Object callback) {
        this.callback = callback;
    }
}
