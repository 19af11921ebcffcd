// Stand-in for the camera library's configuration: the context the camera runs in.
package unnamed;

import android.content.Context;

public class CameraContext {
    public final Context context;

    public CameraContext(Context context) {
        this.context = context;
    }
}
