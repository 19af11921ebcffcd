/*
 * A singleton BiConsumer whose class initialization registers a nested FieldTag chain with
 * Reflect.
 */
package unnamed;

import java.util.function.BiConsumer;

public final class FieldTagRegistrar implements BiConsumer {
    /**
     * INSTANCE is built before the static block below runs, because static initializers run in
     * source order.
     */
    public static final FieldTagRegistrar INSTANCE = new FieldTagRegistrar();

    static {
        // Registers FieldTag three times, each layer wrapping the previous one with index 2, then
        // 3.
        Reflect.register(Reflect.tagWith(FieldTag.class,
            Reflect.tagIndexed(Reflect.tagWith(FieldTag.class,
            Reflect.tagIndexed(Reflect.tagWith(FieldTag.class, new FieldTagParam(1)), 2)), 3)));
    }

    @Override
    public void accept(Object param, Object args) {
        // Every call throws; nothing is handled here.
        throw Errors.fail(param);
    }
}
