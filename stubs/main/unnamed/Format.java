// Stand-in for the camera library's output formats.
package unnamed;

public enum Format {
    DEFAULT, YUV;

    public final boolean isSupported() {
        return this == YUV;
    }
}
