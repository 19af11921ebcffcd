// Stand-in for the camera library's notices.
package unnamed;

public final class Notice extends Callback {
}
