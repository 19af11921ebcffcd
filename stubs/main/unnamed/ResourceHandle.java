// Stand-in for the camera library: something to close once used.
package unnamed;

public interface ResourceHandle {
    void close();
}
