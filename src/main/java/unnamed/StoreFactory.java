/*
 * Each get builds a new WorkoutStore from the context; sharing one store needs a caller that calls
 * get only once, such as LazyValue.
 */
package unnamed;

import android.content.Context;

import java.util.function.Supplier;

public final class StoreFactory implements Supplier {
    public final Context context;

    public StoreFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        return new WorkoutStore(context);
    }
}
