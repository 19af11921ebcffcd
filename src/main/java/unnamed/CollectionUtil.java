/*
 * Size helpers; sizeOrDefault guesses a starting capacity when an iterable cannot report its
 * count.
 */
package unnamed;

import java.util.Collection;

public final class CollectionUtil {
    // The size of a collection, or 10 for any other iterable.
    public static int sizeOrDefault(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }

    /**
     * Plain passthrough to Collection.size.
     */
    public static int size(Collection collection) {
        return collection.size();
    }
}
