// Stand-in for the camera library's provider and the camera device: the bound analyzer gets each frame.
package unnamed;

import java.util.function.Consumer;

public final class CameraProvider extends CameraProviderBase {
    public static final CameraProvider INSTANCE = new CameraProvider();
    public CameraFuture initFuture;
    public Consumer analyzer;

    public final void bind(Consumer analyzer) {
        this.analyzer = analyzer;
    }

    public final void unbindAll() {
        analyzer = null;
    }

    // A frame that no analyzer takes is closed at once.
    public final boolean deliver(FrameHandle frame) {
        if (analyzer == null) {
            frame.close();
            return false;
        }
        analyzer.accept(frame);
        return true;
    }
}
