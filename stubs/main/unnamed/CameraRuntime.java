// Stand-in for the camera library's default runtime configuration.
package unnamed;

import android.content.Context;

public final class CameraRuntime extends CameraContext {
    public CameraRuntime(Context context) {
        super(context);
    }
}
