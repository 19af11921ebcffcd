// Stand-in for the camera library: an event a Listener is told of.
package unnamed;

public class Callback {
}
