// Stand-in for the pose detection library: the pose found in a frame.
package unnamed;

public final class FrameInput {
    public final PoseLandmarks landmarks;

    public FrameInput(PoseLandmarks landmarks) {
        this.landmarks = landmarks;
    }
}
