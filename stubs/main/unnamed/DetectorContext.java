// Stand-in for the pose detection library's shared context.
package unnamed;

public final class DetectorContext {
    public static final DetectorContext DEFAULT = new DetectorContext();

    public static DetectorContext getDefault() {
        return DEFAULT;
    }
}
