/*
 * Both arguments must be Maps with a String name, or compare throws; MainScreenTest expects Alpha
 * video before beta feed.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders picker entries by their "name", ignoring case.
 */
public final class PickerComparator implements Comparator {
    public final int kind;

    public PickerComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        return String.CASE_INSENSITIVE_ORDER.compare((String) ((Map) a).get("name"),
                (String) ((Map) b).get("name"));
    }
}
