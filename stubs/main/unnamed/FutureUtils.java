// Stand-in for the camera library's future helpers.
package unnamed;

import java.util.concurrent.Executor;

public final class FutureUtils {
    public static TransformedFuture transform(SettableFuture input, Mappable function, Executor executor) {
        return Futures.chain(input, function, executor, new TransformedFuture());
    }
}
