// Stand-in for the camera library: a function that calls the one it wraps.
package unnamed;

import java.util.function.Function;

public final class FunctionWrapper implements Function {
    public final int kind;
    public final Function function;

    public FunctionWrapper(int kind, Function function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object apply(Object value) {
        return function.apply(value);
    }
}
