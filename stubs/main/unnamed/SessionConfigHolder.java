// Stand-in for the camera library: holds a session configuration.
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SessionConfigHolder {
    public final AtomicReference sessionConfig = new AtomicReference();
}
