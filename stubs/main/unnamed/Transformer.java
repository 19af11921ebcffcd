// Stand-in for the camera library: a function's result as a completed future.
package unnamed;

import java.util.function.Function;

public final class Transformer implements Mappable {
    public final int kind;
    public final Function function;

    public Transformer(int kind, Function function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final SettableFuture apply(Object value) {
        return new Result(0, function.apply(value));
    }
}
