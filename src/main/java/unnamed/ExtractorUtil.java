/*
 * Static checks that return the checked value, so a call can sit inside an expression; each throws
 * a different unchecked exception type when its check fails.
 */
package unnamed;

/** Argument and null checks of the media classes. */
public final class ExtractorUtil {
    private ExtractorUtil() {}

    /**
     * Null is reported as an IllegalStateException with no message, unlike checkNotNull below,
     * which throws NullPointerException with the caller's text.
     */
    public static <T> T ensureExtractor(T value) {
        if (value == null) {
            throw new IllegalStateException();
        }
        return value;
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }
}
