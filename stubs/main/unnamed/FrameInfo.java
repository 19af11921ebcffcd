// Stand-in for the camera library: what a captured frame reports.
package unnamed;

public final class FrameInfo {
    public final boolean yuvCompatible;

    public FrameInfo(boolean yuvCompatible) {
        this.yuvCompatible = yuvCompatible;
    }
}
