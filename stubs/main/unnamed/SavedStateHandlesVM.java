// Stand-in for the lifecycle library: the view model that keeps saved-state handles.
package unnamed;

import java.util.LinkedHashMap;

public final class SavedStateHandlesVM {
    public final LinkedHashMap handles = new LinkedHashMap();
}
