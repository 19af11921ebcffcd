// Stand-in for the lifecycle library: the key of the view model's key in the extras.
package unnamed;

public final class ExtraKey {
    public static final ExtraKey KEY = new ExtraKey();
}
