/*
 * Writes the SDK's statistics messages to Android's log under one fixed tag: plain messages at
 * info, throwables at error, warnings at warn.
 */
package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

/** Log of the push SDK's statistics. */
public class PushLog {
    private static final String TAG = "MiPushStats";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void log(Throwable e) {
        // No message text, only the throwable's stack trace.
        Log.e(TAG, "", e);
    }

    public static void log(String message, Throwable e) {
        Log.e(TAG, message, e);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}
