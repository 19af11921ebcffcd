/*
 * Map helpers: presizing, strict lookup, and ordered building from KeyValue arrays.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public final class MapUtil {
    // A hash capacity that holds expectedSize entries without growing.
    public static int capacity(int expectedSize) {
        // Tiny maps get one slot more than they hold.
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        // Otherwise size over the 0.75 load factor plus one: 3 gives 5. From 2^30 up it is
        // Integer.MAX_VALUE.
        return expectedSize < 1 << 30 ? (int) (expectedSize / 0.75F + 1.0F) : Integer.MAX_VALUE;
    }

    public static Object require(Map map, Object key) {
        Object value = map.get(key);
        // A key stored with a null value returns null; only an absent key throws
        // NoSuchElementException.
        if (value == null && !map.containsKey(key)) {
            throw new NoSuchElementException("Key " + key + " is missing in the map.");
        }
        return value;
    }

    // Keeps the order of the pairs; a later pair replaces an earlier one with the same key.
    public static Map mapOf(KeyValue[] pairs) {
        LinkedHashMap map = new LinkedHashMap(capacity(pairs.length));
        for (KeyValue pair : pairs) {
            map.put(pair.key, pair.value);
        }
        return map;
    }
}
