// Stand-in for the pose detection library: the pose a frame holds is what the camera device saw.
package unnamed;

public final class PoseEngine {
    public final DetectorContext context;
    public final PoseOptions options;
    public boolean closed;

    public PoseEngine(DetectorContext context, PoseOptions options) {
        this.context = context;
        this.options = options;
    }

    // A closed engine fails its tasks.
    public final Signal process(FrameHandle frame) {
        // The task is already done when returned, unlike the library's task, which completes
        // later.
        Signal task = new Signal();
        if (closed) {
            task.setException(new IllegalStateException("This detector is already closed!"));
        } else {
            task.set(new FrameInput(frame.pose));
        }
        return task;
    }

    public final void close() {
        closed = true;
    }
}
