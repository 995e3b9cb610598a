package com.meizu.cloud.pushsdk.connection.util;

import com.meizu.cloud.pushinternal.DebugLogger;

/** The tracker's log with format arguments. */
public class Logger {
    public static void log(String tag, String format, Object[] args) {
        DebugLogger.i(tag, String.format(format, args));
    }
}
