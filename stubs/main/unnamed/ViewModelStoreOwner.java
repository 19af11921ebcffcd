// Stand-in for the lifecycle library: has a ViewModelStore.
package unnamed;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
