// Stand-in for the camera library's future chain.
package unnamed;

public final class Deferred extends SettableFuture {
    // A chain that completes as source does.
    public static Deferred immediate(SettableFuture source) {
        Deferred chain = new Deferred();
        source.addListener(new CallbackListener(0, source, new Completion(2, new Input(chain), null)),
                DirectExecutor.INSTANCE);
        return chain;
    }
}
