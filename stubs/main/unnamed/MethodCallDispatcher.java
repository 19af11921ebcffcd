// Stand-in for the camera library: the step of the init chain that starts the camera runtime.
package unnamed;

public final class MethodCallDispatcher implements Mappable {
    public final int kind;
    public final Initializer initializer;

    public MethodCallDispatcher(int kind, Initializer initializer) {
        this.kind = kind;
        this.initializer = initializer;
    }

    @Override
    public final SettableFuture apply(Object obj) {
        return initializer.start();
    }
}
