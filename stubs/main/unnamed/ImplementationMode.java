// Stand-in for the camera library's preview modes.
package unnamed;

public enum ImplementationMode {
    COMPATIBLE
}
