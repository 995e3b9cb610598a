/*
 * Wraps Android's Log with one process-wide debug switch: debug lines are written only while it is
 * on, while info, warn and error lines always are. Many methods just forward to another of the
 * same level, so each level has a single real writer. Overloads taking a Context tag the line with
 * the app's package name.
 */
package com.vivo.push.util;

import android.content.Context;
import android.util.Log;

/** The SDK's log; lines given with a Context are tagged with the app's package. */
public final class PushLogger {
    /**
     * Static, so one switch covers every caller in the process; false until setDebug(true) is
     * called.
     */
    private static boolean debug;

    private PushLogger() {
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * With the switch off the line is dropped silently.
     */
    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void debug(Context context, String msg) {
        if (debug) {
            Log.d(context.getPackageName(), msg);
        }
    }

    /**
     * log and d go through debug, so they too are silenced when the switch is off.
     */
    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(Context context, String msg) {
        Log.i(context.getPackageName(), msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(Context context, String msg) {
        Log.w(context.getPackageName(), msg);
    }

    /**
     * Like every warn alias, written whatever the switch says.
     */
    public static void warning(String tag, String msg) {
        warn(tag, msg);
    }

    public static void warning(Context context, String msg) {
        warn(context, msg);
    }

    public static void logWarn(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    /**
     * logError and logException forward to error and are always written.
     */
    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable e) {
        error(tag, msg, e);
    }

    /**
     * Only writes to the log at error level under the package name; nothing is sent anywhere.
     */
    public static void reportError(Context context, String msg) {
        Log.e(context.getPackageName(), msg);
    }

    /**
     * Writes at info level, so it ignores the debug switch.
     */
    public static void logToContext(Context context, String msg) {
        info(context, msg);
    }
}
