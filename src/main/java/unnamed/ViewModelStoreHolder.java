/*
 * Mutable holder for a single ViewModelStore reference, with no behavior.
 */
package unnamed;

public final class ViewModelStoreHolder
{
	public ViewModelStore store;
}
