// Stand-in for the camera library: told of events.
package unnamed;

public interface Listener {
    void onEvent(Callback callback);
}
