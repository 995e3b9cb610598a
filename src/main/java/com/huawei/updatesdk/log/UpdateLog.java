/*
 * Thin wrappers over android.util.Log at error, info and warning level. Each one puts the same
 * constant string in front of the caller's tag, so all these messages share one tag prefix.
 */
package com.huawei.updatesdk.log;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class UpdateLog {
    public static void logError(String tag, String message) {
        Log.e(StringDecoder._se_v1("").intern() + tag, message);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(StringDecoder._se_v1("").intern() + tag, message, throwable);
    }

    public static void logInfo(String tag, String message) {
        Log.i(StringDecoder._se_v1("").intern() + tag, message);
    }

    public static void logWarn(String tag, String message) {
        Log.w(StringDecoder._se_v1("").intern() + tag, message);
    }
}
