// Stand-in for the camera library: a deferred surface that a session releases.
package unnamed;

public final class Releasable extends DeferredSurface {
}
