// Stand-in for the lifecycle library: extras handed to a view model factory.
package unnamed;

import java.util.LinkedHashMap;

public class CreationExtras {
    public final LinkedHashMap map = new LinkedHashMap();
}
