// Stand-in for the camera library: the provider's base, holding the lock of its init.
package unnamed;

public class CameraProviderBase {
    public final Object lock = new Object();
}
