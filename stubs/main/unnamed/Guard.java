// Stand-in for the camera library's output guards.
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class Guard {
    public static void setEnabled(AtomicBoolean target, boolean enabled) {
        target.set(enabled);
    }

    public static void release(DeferredSurface output) {
        if (output != null) {
            output.release();
        }
    }
}
