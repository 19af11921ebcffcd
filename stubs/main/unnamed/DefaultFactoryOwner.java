// Stand-in for the lifecycle library: an owner with its own creation extras.
package unnamed;

public interface DefaultFactoryOwner {
    CreationExtras getDefaultCreationExtras();
}
