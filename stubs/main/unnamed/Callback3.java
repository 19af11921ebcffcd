// Stand-in for the camera library: completes a future with the result it is handed.
package unnamed;

import java.util.function.Consumer;

public final class Callback3 implements Consumer {
    public final int kind;
    public final Input input;

    public Callback3(int kind, Input input) {
        this.kind = kind;
        this.input = input;
    }

    @Override
    public final void accept(Object result) {
        input.set(result);
    }
}
