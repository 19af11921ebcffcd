// Stand-in for the camera library: a future that a Resolver completes.
package unnamed;

public final class FutureAdapter {
    public static CameraFuture getFuture(Resolver resolver) {
        CameraFuture future = new CameraFuture();
        try {
            // The object transform returns is dropped, unlike the camera library's adapter, which
            // keeps it to describe the future.
            resolver.transform(new Input(future));
        } catch (RuntimeException exception) {
            future.setException(exception);
        }
        return future;
    }
}
