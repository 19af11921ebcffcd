// Stand-in for the lifecycle library: view models by key.
package unnamed;

import java.util.LinkedHashMap;

public final class ViewModelStore {
    public final LinkedHashMap map = new LinkedHashMap();
}
