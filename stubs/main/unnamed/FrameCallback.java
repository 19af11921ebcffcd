// Stand-in for the camera library: told of each captured frame.
package unnamed;

public interface FrameCallback {
    void onFrame(FrameInfo frameInfo);
}
