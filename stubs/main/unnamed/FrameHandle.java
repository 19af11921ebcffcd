// Stand-in for a camera frame: it holds the pose that the camera device saw.
package unnamed;

public final class FrameHandle implements ResourceHandle {
    public final PoseLandmarks pose;
    public boolean closed;

    public FrameHandle(PoseLandmarks pose) {
        this.pose = pose;
    }

    @Override
    public final void close() {
        // Only sets a flag, while closing a real camera frame frees its image for later captures.
        closed = true;
    }
}
