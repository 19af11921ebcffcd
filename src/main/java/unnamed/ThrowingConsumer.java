/*
 * BiConsumer singleton whose accept ignores the second argument and throws whatever
 * Errors.unchecked returns for the first.
 */
package unnamed;

import java.util.function.BiConsumer;

public final class ThrowingConsumer implements BiConsumer
{
	public static final ThrowingConsumer INSTANCE;

	static
	{
		INSTANCE = new ThrowingConsumer();

		Reflect.register(Reflect.bind(Marker.class, Reflect.wrap(Reflect.bind(Marker.class, new MarkerParam(1)), 2)));
	}

	@Override
	public final void accept(Object t, Object u)
	{
		throw Errors.unchecked(t);
	}
}
