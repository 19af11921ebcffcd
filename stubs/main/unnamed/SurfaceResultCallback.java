// Stand-in for the camera library: completes a future with the result it is handed.
package unnamed;

import java.util.function.Consumer;

public final class SurfaceResultCallback implements Consumer {
    public final int kind;
    public final Input input;

    public SurfaceResultCallback(int kind, Input input) {
        this.kind = kind;
        this.input = input;
    }

    @Override
    public final void accept(Object result) {
        input.set(result);
    }
}
