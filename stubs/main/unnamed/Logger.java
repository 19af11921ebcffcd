// Stand-in for the camera library's logger.
package unnamed;

import android.util.Log;

public final class Logger {
    public static void d(String tag, String message) {
        // Always logs, whereas the camera library's logger first checks the enabled log level.
        Log.d(tag, message);
    }
}
