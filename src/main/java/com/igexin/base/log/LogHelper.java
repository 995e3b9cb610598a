/*
 * Writes timestamped lines to a file-backed Logger and, through private helpers, to Android
 * logcat, with both gated by the static enabled flag. log() returns early unless enabled is true
 * or PushConfig forces logging and its deadline has not passed. The first call that gets through
 * builds the Logger under a class lock; if no Context is found, later calls retry. Each line is
 * the current time from a per-thread SimpleDateFormat, then a decoded string, then the message.
 */
package com.igexin.base.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.api.Logger;
import com.igexin.base.util.InvokeUtil;
import com.igexin.push.core.CoreContext;
import com.igexin.push.core.PushConfig;
import com.igexin.push.util.SessionStorage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogHelper {
    public static final String emptyString = "";
    /**
     * logDebug and logInfo skip tags in this list; the static block below fills it once with three
     * decoded entries.
     */
    private static final List<String> ignoredTags = new ArrayList<>();
    public static boolean enabled = false;
    private static boolean initialized = false;
    private static Logger logger;
    /**
     * SimpleDateFormat is not thread-safe, so initialValue gives each thread its own instance and
     * log() never shares one across threads.
     */
    private static final ThreadLocal<DateFormat> dateFormat = new ThreadLocal() {
        @SuppressLint("SimpleDateFormat")
        private static DateFormat createFormat() {
            return new SimpleDateFormat(StringDecoder.decode("").intern());
        }

        @Override
        @SuppressLint("SimpleDateFormat")
        public final Object initialValue() {
            return new SimpleDateFormat(StringDecoder.decode("").intern());
        }
    };

    static {
        ignoredTags.add(StringDecoder.decode("").intern());
        ignoredTags.add(StringDecoder.decode("").intern());
        ignoredTags.add(StringDecoder.decode("").intern());
    }

    /**
     * Only the built Logger is switched off; enabled and initialized are left as they are, and
     * nothing happens if log() has not built a Logger yet.
     */
    public static void disableLogger() {
        if (logger != null) {
            logger.enableLog(false);
        }
    }

    private static void doNothing() {
    }

    private static void logDebug(String tag, String message) {
        // Unlike logError and logWarn, this drops null tags and tags listed in ignoredTags.
        if (enabled && tag != null && !ignoredTags.contains(tag)) {
            Log.d(tag, message);
        }
    }

    private static void logError(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    private static void logInfo(String tag, String message) {
        if (enabled && tag != null && !ignoredTags.contains(tag)) {
            Log.i(tag, message);
        }
    }

    private static void logMessage(String tag, String message) {
        LogHelper.log(tag, new Object[0]);
    }

    public static void log(String format, Object ...args) {
        // Example: with enabled false, loggingForced true and a deadline already past, the second
        // operand is true and the call returns; forced logging lasts only while the current time
        // is at or before the deadline.
        if (!enabled && (!PushConfig.loggingForced || PushConfig.loggingDeadline < System.currentTimeMillis())) {
            return;
        }
        if (!initialized) {
            synchronized (LogHelper.class) {
                if (!initialized) {
                    // A false result leaves initialized false, so a later log() call tries
                    // initLogger again.
                    initialized = initLogger();
                }
            }
        }
        if (logger != null) {
            // Without args the text is used as it stands, so a '%' in a plain message never
            // reaches String.format.
            String message = args.length > 0 ? String.format(format, args) : format;
            String time = dateFormat.get().format(new Date());
            String line = new StringBuilder(time).append(StringDecoder.decode("").intern()).append(message).toString();
            logger.log(line);
        }
    }

    private static void logWarn(String tag, String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }

    private static boolean initLogger() {
        // The core's stored Context is preferred, with InvokeUtil as the fallback; with neither,
        // no Logger is built.
        Context appContext = CoreContext.appContext;
        if (appContext == null) {
            appContext = InvokeUtil.findAppContext();
            if (appContext == null) {
                return false;
            }
        }
        String externalDir = SessionStorage.getExternalLogPath(appContext);
        String packageName = appContext.getPackageName();
        // The log directory is the external log path, then the package name, then a decoded
        // suffix.
        String logDir = externalDir + packageName + StringDecoder.decode("").intern();
        logger = new Logger.Builder().setPath(logDir).enableLog(true).build();
        return true;
    }
}
