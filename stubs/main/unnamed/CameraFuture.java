// Stand-in for the camera library: the future of the camera provider's initialisation.
package unnamed;

public final class CameraFuture extends SettableFuture {
}
