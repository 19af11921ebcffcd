// Stand-in for a platform library: the device's SDK level.
package unnamed;

import android.os.Build;

public final class VersionInfo {
    public static final Integer sdkInt = Build.VERSION.SDK_INT;
}
