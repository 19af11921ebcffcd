// Stand-in for the camera library's deferred surface.
package unnamed;

public class DeferredSurface {
    public boolean released;

    public final void release() {
        released = true;
    }
}
