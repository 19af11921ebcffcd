// Stand-in for the camera library's session state: its output format and how often it was applied.
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SessionState {
    public final AtomicBoolean target = new AtomicBoolean();
    public DeferredSurface output;
    public Format format = Format.DEFAULT;
    public Object config;
    public int applied;

    public final void applyFormat(Object config) {
        this.config = config;
        applied++;
    }
}
