// Stand-in for the camera library: stops a session, then gives the future of its end.
package unnamed;

public final class Closer {
    public boolean stopped;
    public final SettableFuture finished = new SettableFuture();

    public final void stop() {
        stopped = true;
    }

    public final SettableFuture finish() {
        finished.set(null);
        return finished;
    }
}
