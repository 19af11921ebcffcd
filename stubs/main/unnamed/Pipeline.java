// Stand-in for the camera library's capture pipeline.
package unnamed;

public final class Pipeline {
    public final SessionState state;

    public Pipeline(SessionState state) {
        this.state = state;
    }
}
