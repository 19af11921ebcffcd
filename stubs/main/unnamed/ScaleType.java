// Stand-in for the camera library's preview scale types.
package unnamed;

public enum ScaleType {
    FIT_CENTER
}
