/*
 * One shared immutable empty string set; adding to it throws.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

public final class EmptyStringSet {
    public static final Set<String> INSTANCE = Collections.emptySet();
}
