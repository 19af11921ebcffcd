// Stand-in for the camera library's state events.
package unnamed;

public final class Event extends Callback {
}
