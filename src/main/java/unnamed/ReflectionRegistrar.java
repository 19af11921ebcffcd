/*
 * The static initializer registers one nested marker chain through Reflect.register. As a
 * BiConsumer, the shared INSTANCE's accept always throws whatever Errors.fail builds from param.
 */
package unnamed;

import java.util.function.BiConsumer;

public final class ReflectionRegistrar implements BiConsumer {
    public static final ReflectionRegistrar INSTANCE = new ReflectionRegistrar();

    static {
        // The chain is built from the inside out: MarkerParam(1) is marked, and then
        // Reflect.indexed wraps it with indices 2 through 7 in turn, marking each result again.
        // That adds up to seven markWith calls and six indexed calls.
        Reflect.register(Reflect.markWith(Marker.class,
            Reflect.indexed(Reflect.markWith(Marker.class,
            Reflect.indexed(Reflect.markWith(Marker.class,
            Reflect.indexed(Reflect.markWith(Marker.class,
            Reflect.indexed(Reflect.markWith(Marker.class,
            Reflect.indexed(Reflect.markWith(Marker.class,
            Reflect.indexed(Reflect.markWith(Marker.class, new MarkerParam(1)), 2)), 3)), 4)), 5)), 6)), 7)));
    }

    @Override
    public void accept(Object param, Object args) {
        throw Errors.fail(param);
    }
}
