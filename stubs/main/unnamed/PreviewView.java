// Stand-in for the camera library's preview view; the camera device stand-in draws nothing into it.
package unnamed;

import android.content.Context;
import android.view.View;

/**
 * A plain View here, while the camera library's preview view is a FrameLayout that hosts the
 * preview's surface.
 */
public final class PreviewView extends View {
    public ImplementationMode implementationMode;
    public ScaleType scaleType;

    public PreviewView(Context context) {
        super(context);
    }

    public final void setImplementationMode(ImplementationMode mode) {
        implementationMode = mode;
    }

    public final void setScaleType(ScaleType type) {
        scaleType = type;
    }
}
