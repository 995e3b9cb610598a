/*
 * Singleton wrapper over android.util.Log. Each method passes its tag and message straight to a
 * single Log level.
 */
package unnamed;

import android.util.Log;

/** The log of the certificate and service checks. */
public final class VerifierLogger {
    public static final VerifierLogger INSTANCE = new VerifierLogger();

    public void log(String tag, String message) {
        Log.i(tag, message);
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    /**
     * Writes at warn level with the throwable's trace, whereas error writes at error level.
     */
    public void logException(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }
}
