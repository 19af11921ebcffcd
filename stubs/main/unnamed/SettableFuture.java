// Stand-in for the camera library's settable future: a value or an error, and listeners run once done.
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public class SettableFuture {
    public Object value;
    public Throwable error;
    public boolean done;
    private final List<Object[]> listeners = new ArrayList<>();

    public final boolean set(Object result) {
        return complete(result, null);
    }

    public final boolean setException(Throwable thrown) {
        return complete(null, thrown);
    }

    private boolean complete(Object result, Throwable thrown) {
        List<Object[]> waiting;
        synchronized (this) {
            if (done) {
                return false;
            }
            value = result;
            error = thrown;
            done = true;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Object[] listener : waiting) {
            ((Executor) listener[1]).execute((Runnable) listener[0]);
        }
        return true;
    }

    public final void addListener(Runnable listener, Executor executor) {
        synchronized (this) {
            if (!done) {
                listeners.add(new Object[]{listener, executor});
                return;
            }
        }
        executor.execute(listener);
    }

    /**
     * Never blocks, unlike Future.get, which waits for the result; here a pending future throws
     * IllegalStateException instead, and there is no cancel.
     */
    public final Object get() throws ExecutionException {
        if (!done) {
            throw new IllegalStateException("Future was expected to be done: " + this);
        }
        if (error != null) {
            throw new ExecutionException(error);
        }
        return value;
    }
}
