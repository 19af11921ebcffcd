// Stand-in for the lifecycle library: no extras.
package unnamed;

public final class EmptyExtras extends CreationExtras {
    public static final EmptyExtras INSTANCE = new EmptyExtras();
}
