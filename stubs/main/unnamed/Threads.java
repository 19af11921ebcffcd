// Stand-in for the camera library's executors.
package unnamed;

import android.os.Looper;

public final class Threads {
    public static MainExecutors mainExecutor() {
        return new MainExecutors(Looper.getMainLooper());
    }
}
