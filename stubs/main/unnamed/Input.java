// Stand-in for the camera library's completer: completes the future it was made for.
package unnamed;

public final class Input {
    public final SettableFuture future;

    public Input(SettableFuture future) {
        this.future = future;
    }

    public final boolean set(Object value) {
        return future.set(value);
    }

    public final boolean setException(Throwable thrown) {
        return future.setException(thrown);
    }
}
