// Stand-in for the camera library's future helpers.
package unnamed;

import java.util.List;
import java.util.concurrent.Executor;

public final class Futures {
    public static Deferred transform(SettableFuture input, Mappable function, Executor executor) {
        return chain(input, function, executor, new Deferred());
    }

    // Once input succeeds, output follows the future that function makes of its value.
    public static <F extends SettableFuture> F chain(SettableFuture input, Mappable function, Executor executor, F output) {
        input.addListener(new CallbackListener(1, input, new Completion(1, new Input(output), function)), executor);
        return output;
    }

    // The values of all, in order, or the first error.
    public static SettableFuture allAsList(List futures) {
        SettableFuture all = new SettableFuture();
        for (Object future : futures) {
            ((SettableFuture) future).addListener(new CallbackListener(3, (SettableFuture) future,
                    new Completion(3, new Input(all), futures)), DirectExecutor.INSTANCE);
        }
        return all;
    }
}
