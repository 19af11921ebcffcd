// Stand-in for the lifecycle library: the factory of the saved-state view model, made with its no-argument constructor.
package unnamed;

public final class ExtrasBuilder implements ViewModelFactory {
    @Override
    public final Object create(Class modelClass, CreationExtras extras) {
        try {
            return modelClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException exception) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, exception);
        }
    }
}
