package unnamed;

import android.util.Log;

/** The log of the URL helpers. */
public final class LogHelper {
    private LogHelper() {}

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
