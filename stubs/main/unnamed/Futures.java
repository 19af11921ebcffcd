// Stand-in for the camera library's future helpers.
package unnamed;

import java.util.List;
import java.util.concurrent.Executor;

public final class Futures {
    public static Deferred transform(Future2 input, Mappable function, Executor executor) {
        return chain(input, function, executor, new Deferred());
    }

    // Once input succeeds, output follows the future that function makes of its value.
    public static <F extends Future2> F chain(Future2 input, Mappable function, Executor executor, F output) {
        input.addListener(new CallbackListener(1, input, new Completion(1, new Input(output), function)), executor);
        return output;
    }

    // The values of all, in order, or the first error.
    public static Future2 allAsList(List futures) {
        Future2 all = new Future2();
        for (Object future : futures) {
            ((Future2) future).addListener(new CallbackListener(3, (Future2) future,
                    new Completion(3, new Input(all), futures)), DirectExecutor.INSTANCE);
        }
        return all;
    }
}
