/*
 * Runs one of three computations, chosen by kind, on the payload given at construction, and
 * compute returns the result as Object. Kind 0 checks by reflection whether a class loader exposes
 * window extensions. Kind 1 fetches or creates the SavedStateHandlesVM in an owner's
 * ViewModelStore. Any other kind packs three longs into one BigInteger. Any throwable, checked or
 * not, leaves compute unwrapped through rethrow.
 */
package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.util.LinkedHashMap;

public final class TaskSupplier
   extends AbstractTask
   implements Computation
{
	public final int kind;
	public final Object payload;

	public TaskSupplier(int kind, Object payload)
	{
		super(0);

		this.kind = kind;
		this.payload = payload;
	}

	@Override
	public final Object compute()
	{
		try
		{
			switch (kind)
			{
				case 0:
				{
					ClassLoaderHolder holder = (ClassLoaderHolder) payload;

					// If the class or method is absent, loadClass or getDeclaredMethod throws, and
					// the exception propagates out of compute instead of producing false.
					final Class<?> windowExtensionsProviderClass = holder.classLoader.loadClass("androidx.window.extensions.WindowExtensionsProvider");
					final Method getWindowExtensionsMethod = windowExtensionsProviderClass.getDeclaredMethod("getWindowExtensions");
					final Class<?> windowExtensionsClass = holder.classLoader.loadClass("androidx.window.extensions.WindowExtensions");

					// The result is true only when the method is public and its declared return
					// type is exactly WindowExtensions.
					return getWindowExtensionsMethod.getReturnType().equals(windowExtensionsClass) && Modifier.isPublic(getWindowExtensionsMethod.getModifiers());
				}
				case 1:
				{
					final ViewModelStoreOwner owner = (ViewModelStoreOwner) payload;

					final ExtrasBuilder extrasBuilder = new ExtrasBuilder();
					final ViewModelStore ownerStore = owner.getViewModelStore();
					final CreationExtras defaultExtras;
					if (owner instanceof DefaultFactoryOwner)
						defaultExtras = ((DefaultFactoryOwner) owner).getDefaultCreationExtras();
					else
						defaultExtras = EmptyExtras.INSTANCE;

					var params = new ViewModelProviderParams();
					params.store = ownerStore;
					params.factory = extrasBuilder;
					params.extras = defaultExtras;

					final ViewModelFactory factory = (ViewModelFactory) params.factory;
					final ViewModelStore store = (ViewModelStore) params.store;

					LinkedHashMap map;
					String key;

					// The store's map is keyed by this string, so repeated calls on one store
					// reuse the same instance.
					map = store.map;
					key = "androidx.lifecycle.internal.SavedStateHandlesVM";
					SavedStateHandlesVM savedStateHandlesVM = (SavedStateHandlesVM) map.get(key);

					// isInstance is false for null, so a missing entry leads to creation.
					if (!SavedStateHandlesVM.class.isInstance(savedStateHandlesVM))
					{
						ExtrasWrapper wrapper = new ExtrasWrapper((CreationExtras) params.extras);
						ExtraKey eKey = ExtraKey.KEY;
						// The wrapper's map gets the key string under ExtraKey.KEY before the
						// factory is asked to create the instance.
						wrapper.map.put(eKey, "androidx.lifecycle.internal.SavedStateHandlesVM");
						try
						{
							savedStateHandlesVM = (SavedStateHandlesVM) factory.create(SavedStateHandlesVM.class, wrapper);
						}
						catch (AbstractMethodError abstractMethodError)
						{
							// An AbstractMethodError means the factory lacks the extras-taking
							// create, and it is reported as UnsupportedOperationException.
							throw new UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.");
						}
						map.put(key, savedStateHandlesVM);
					}

					return savedStateHandlesVM;
				}
				default:
				{
					LongTriple pair = (LongTriple) payload;

					// The result is ((first << 32) | second) << 32 | third. For first 1, second 2
					// and third 3, that gives 2^64 + 2·2^32 + 3.
					return BigInteger.valueOf(pair.first).shiftLeft(32).or(BigInteger.valueOf(pair.second)).shiftLeft(32)
						.or(BigInteger.valueOf(pair.third));
				}
			}
		}
		catch (Throwable throwable)
		{
			throw rethrow(throwable);
		}
	}

	// Rethrows any throwable, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
