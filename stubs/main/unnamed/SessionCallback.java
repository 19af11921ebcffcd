// Stand-in for the camera library: the callbacks of a session creator.
package unnamed;

public interface SessionCallback {
}
