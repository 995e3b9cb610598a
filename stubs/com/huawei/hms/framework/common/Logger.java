package com.huawei.hms.framework.common;

import android.util.Log;

import java.util.Locale;

/** Stand-in for the vendor network framework's logger: formats and writes to logcat. */
public class Logger {
    private static String format(String fmt, Object... args) {
        try {
            return args == null || args.length == 0 ? fmt : String.format(Locale.ROOT, fmt, args);
        } catch (RuntimeException e) {
            return fmt;
        }
    }

    public static void v(String tag, String msg, Object... args) {
        Log.v(tag, format(msg, args));
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
