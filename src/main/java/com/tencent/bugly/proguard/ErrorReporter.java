package com.tencent.bugly.proguard;

import android.util.Log;

/** Takes the upgrade module's errors into the log. */
public final class ErrorReporter {
    private ErrorReporter() {}

    public static boolean isHandled(Throwable error) {
        Log.w(ErrorReporter.class.getSimpleName(), error);
        return true;
    }
}
