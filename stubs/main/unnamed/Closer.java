// Stand-in for the camera library: stops a session, then gives the future of its end.
package unnamed;

public final class Closer {
    public boolean stopped;
    public final Future2 finished = new Future2();

    public final void stop() {
        stopped = true;
    }

    public final Future2 finish() {
        finished.set(null);
        return finished;
    }
}
