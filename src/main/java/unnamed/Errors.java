/*
 * Builds strings and unchecked exceptions; these methods only return them, so callers must write
 * throw themselves, as in throw Errors.fail(param).
 */
package unnamed;

public final class Errors {
    /**
     * Joins the parts in order with no separator; a null part appends the text null.
     */
    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    // An error for a call that must never be made, naming what it was given.
    public static RuntimeException fail(Object param) {
        return new UnsupportedOperationException("Not supported: " + param);
    }

    // A RuntimeException stays as it is; anything else is carried as the cause or the message.
    public static RuntimeException unchecked(Object thrown) {
        if (thrown instanceof RuntimeException) {
            return (RuntimeException) thrown;
        }
        // A checked Throwable becomes the cause; any other object becomes the message through
        // String.valueOf, so null gives the text null.
        return thrown instanceof Throwable ? new RuntimeException((Throwable) thrown)
                : new RuntimeException(String.valueOf(thrown));
    }
}
