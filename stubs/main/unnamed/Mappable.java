// Stand-in for the camera library: maps a value to the future of the next step.
package unnamed;

public interface Mappable {
    SettableFuture apply(Object obj);
}
