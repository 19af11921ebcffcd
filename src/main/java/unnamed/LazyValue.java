/*
 * get is synchronized, so concurrent first calls run the supplier once; clearing initializer marks
 * the value as set and drops the supplier. A null result is kept too.
 */
package unnamed;

import java.util.function.Supplier;

/**
 * Asks its supplier once, on the first get, and keeps the value.
 */
public final class LazyValue {
    public Supplier initializer;
    public Object value;

    public LazyValue(Supplier initializer) {
        this.initializer = initializer;
    }

    public final synchronized Object get() {
        if (initializer != null) {
            value = initializer.get();
            initializer = null;
        }
        return value;
    }
}
