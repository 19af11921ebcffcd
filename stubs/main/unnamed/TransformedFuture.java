// Stand-in for the camera library: a future that FutureUtils.transform completes.
package unnamed;

public final class TransformedFuture extends SettableFuture {
}
