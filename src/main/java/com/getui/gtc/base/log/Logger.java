package com.getui.gtc.base.log;

import android.content.Context;
import android.util.Log;

import com.getui.gtc.base.log.config.ConfigLogController;
import com.getui.gtc.base.log.file.EncryptedFileLogger;
import com.getui.gtc.base.log.format.CallerLogFormatter;
import com.getui.gtc.base.log.format.TimestampLogFormatter;

import java.io.File;

/**
 * A module's logger: to logcat through the caller formatter when enabled, and to the encrypted
 * log file through the timestamp formatter when the switch file of the controller says so.
 */
public class Logger {
    private final CallerLogFormatter logcat = new CallerLogFormatter();
    private final EncryptedFileLogger fileLogger;
    private final TimestampLogFormatter fileFormatter;
    private final ConfigLogController controller;
    private boolean logcatEnable = true;

    public Logger(Context context) {
        fileLogger = new EncryptedFileLogger(context);
        fileFormatter = new TimestampLogFormatter(context, fileLogger);
        controller = new ConfigLogController(context, fileFormatter);
    }

    public void setGlobalTag(String tag) {
        logcat.tag = tag;
        fileFormatter.tag = tag;
    }

    /** Names the key of the switch file that turns file logging on, and reads the switch again. */
    public void setFileEnableProperty(String key) {
        controller.loadConfig(key);
    }

    public void setLogcatEnable(boolean enable) {
        logcatEnable = enable;
    }

    public void setLogFileNameSuffix(String suffix) {
        fileLogger.fileName += suffix;
        fileLogger.logFile = new File(fileLogger.logFile.getParentFile(), fileLogger.fileName);
    }

    /** Frames between the formatters and the code that logs, for the caller they name. */
    public void setStackOffset(int offset) {
        logcat.stackDepth = 5 + offset;
        fileFormatter.stackDepth = 7 + offset;
    }

    public void d(String msg) {
        log(Log.DEBUG, null, msg, null);
    }

    public void w(String msg) {
        log(Log.WARN, null, msg, null);
    }

    public void w(Throwable err) {
        log(Log.WARN, null, null, err);
    }

    public void e(String msg) {
        log(Log.ERROR, null, msg, null);
    }

    public void e(Throwable err) {
        log(Log.ERROR, null, null, err);
    }

    public void e(String msg, Throwable err) {
        log(Log.ERROR, null, msg, err);
    }

    /** Logs to the file alone (level flag 0x20). */
    public void filelog(int level, String tag, String msg, Throwable err) {
        log(level | 0x20, tag, msg, err);
    }

    private void log(int level, String tag, String msg, Throwable err) {
        if (logcatEnable && (level & 0xf0) == 0) {
            logcat.log(level, tag, msg, err);
        }
        if (controller.isLoggable(level, tag)) {
            controller.log(level, tag, msg, err);
        }
    }
}
