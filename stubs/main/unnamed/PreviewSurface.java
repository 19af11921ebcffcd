// Stand-in for the camera library's preview surface.
package unnamed;

public final class PreviewSurface {
    public final Request request;

    public PreviewSurface(Request request) {
        this.request = request;
    }
}
