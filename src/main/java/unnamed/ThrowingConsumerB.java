/*
 * BiConsumer singleton whose accept ignores its second argument and throws the result of
 * Errors.unchecked on the first.
 */
package unnamed;

import java.util.function.BiConsumer;

public final class ThrowingConsumerB implements BiConsumer
{
	public static final ThrowingConsumerB INSTANCE;

	static
	{
		INSTANCE = new ThrowingConsumerB();

		Reflect.register(Reflect.bind(Marker.class, Reflect.wrap(Reflect.bind(Marker.class, new MarkerParam(1)), 2)));
	}

	@Override
	public final void accept(Object t, Object u)
	{
		throw Errors.unchecked(t);
	}
}
