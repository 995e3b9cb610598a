// Stand-in for the Flutter engine's io.flutter.Log (host code, not served): only what the app calls.
package io.flutter;

public final class Log {
    private Log() {}

    public static void e(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }
}
