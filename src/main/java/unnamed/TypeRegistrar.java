/*
 * Uses the same pattern as the other registrar but with a shorter chain. MarkerParam(1) is wrapped
 * by Reflect.indexed with indices 2 through 4, and each step is marked with Marker.class, giving
 * four markWith calls and three indexed calls.
 */
package unnamed;

import java.util.function.BiConsumer;

public final class TypeRegistrar implements BiConsumer {
    public static final TypeRegistrar INSTANCE = new TypeRegistrar();

    static {
        Reflect.register(Reflect.markWith(Marker.class,
            Reflect.indexed(Reflect.markWith(Marker.class,
            Reflect.indexed(Reflect.markWith(Marker.class,
            Reflect.indexed(Reflect.markWith(Marker.class, new MarkerParam(1)), 2)), 3)), 4)));
    }

    @Override
    public void accept(Object param, Object args) {
        // Every call throws, so accept never returns normally.
        throw Errors.fail(param);
    }
}
