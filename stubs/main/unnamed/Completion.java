// Stand-in for the camera library's future callbacks; an error always goes on to the completer.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class Completion {
    public final int kind;
    public final Input input;
    public final Object with;

    public Completion(int kind, Input input, Object with) {
        this.kind = kind;
        this.input = input;
        this.with = with;
    }

    public final void done(Object value, Throwable error) {
        if (error != null) {
            input.setException(error);
            return;
        }
        switch (kind) {
            case 1:
                // value goes through the Mappable, and the future it makes completes input
                try {
                    SettableFuture next = ((Mappable) with).apply(value);
                    next.addListener(new CallbackListener(2, next, new Completion(2, input, null)),
                            DirectExecutor.INSTANCE);
                } catch (RuntimeException exception) {
                    input.setException(exception);
                }
                return;
            case 3:
                // completes with every value once all futures of the list are done
                List values = new ArrayList();
                for (Object item : (List) with) {
                    SettableFuture future = (SettableFuture) item;
                    if (!future.done) {
                        return;
                    }
                    values.add(future.value);
                }
                input.set(values);
                return;
            case 10:
                // the camera runtime is initialised
                input.set(null);
                return;
            default:
                input.set(value);
        }
    }
}
