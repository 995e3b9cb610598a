/*
 * Static checks that throw on null, each with a different exception type whose message is the
 * given name or expression, plus an equality test that accepts null.
 */
package unnamed;

/** Null and equality checks that the app's converted classes call. */
public final class Preconditions {
    private Preconditions() {}

    public static void checkNotNull(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression);
        }
    }

    public static void checkNotNullState(Object value, String expression) {
        if (value == null) {
            throw new IllegalStateException(expression);
        }
    }

    public static void checkParameterIsNotNull(Object value, String parameterName) {
        if (value == null) {
            throw new IllegalArgumentException(parameterName);
        }
    }

    public static void throwUninitializedPropertyAccess(String propertyName) {
        // This method never returns normally, so callers can treat the call as the end of that
        // path.
        throw new IllegalStateException(propertyName);
    }

    public static boolean areEqual(Object first, Object second) {
        // Two nulls are equal and a null against a non-null is not; otherwise the first value's
        // equals decides.
        return first == null ? second == null : first.equals(second);
    }
}
