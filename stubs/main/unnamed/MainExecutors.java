// Stand-in for the camera library: posts each task to a looper's thread.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainExecutors implements Executor {
    public final Handler handler;

    public MainExecutors(Looper looper) {
        handler = new Handler(looper);
    }

    public static MainExecutors of(Context context) {
        return new MainExecutors(context.getMainLooper());
    }

    @Override
    public final void execute(Runnable task) {
        handler.post(task);
    }
}
