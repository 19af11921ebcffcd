// Stand-in for the camera library's surface request; source is the format its producer gives.
package unnamed;

import android.view.Surface;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final class Request {
    public final Format source;
    public Surface surface;

    public Request(Format source) {
        this.source = source;
    }

    /**
     * Executor and onReleased are ignored and onReleased is never called, unlike the camera
     * library's request, which calls it once the surface is no longer used.
     */
    public final void provideSurface(Surface surface, Executor executor, Consumer onReleased) {
        this.surface = surface;
    }
}
