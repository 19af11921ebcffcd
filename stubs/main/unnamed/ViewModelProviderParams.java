// Stand-in for the lifecycle library: what a view model provider is made of.
package unnamed;

public final class ViewModelProviderParams {
    public Object store;
    public Object factory;
    public Object extras;
}
