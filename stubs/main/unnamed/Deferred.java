// Stand-in for the camera library's future chain.
package unnamed;

public final class Deferred extends Future2 {
    // A chain that completes as source does.
    public static Deferred immediate(Future2 source) {
        Deferred chain = new Deferred();
        source.addListener(new CallbackListener(0, source, new Completion(2, new Input(chain), null)),
                DirectExecutor.INSTANCE);
        return chain;
    }
}
