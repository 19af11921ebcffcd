// Stand-in for the lifecycle library: a copy of extras that can take more.
package unnamed;

public final class ExtrasWrapper extends CreationExtras {
    public ExtrasWrapper(CreationExtras initial) {
        map.putAll(initial.map);
    }
}
