// Stand-in for the lifecycle library: makes view models.
package unnamed;

public interface ViewModelFactory {
    Object create(Class modelClass, CreationExtras extras);
}
