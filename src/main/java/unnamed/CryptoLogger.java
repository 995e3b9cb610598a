/*
 * Thin static wrappers over android.util.Log. log writes at info level; error and logError both
 * write at error level.
 */
package unnamed;

import android.util.Log;

/** The log of the digest and random helpers. */
public final class CryptoLogger {
    private CryptoLogger() {}

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }
}
