/*
 * Wraps one shared Logger, configured once, behind static methods that forward debug, warning,
 * error and file-log calls to it.
 */
package com.getui.gtc.logutil;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class LogUtil {

    /**
     * The holder builds LogUtil, and so the Logger created from GtcProvider.context(), when any
     * static method is first used.
     */
    public static final class LoggerHolder {
        private static LogUtil instance = new LogUtil();

        public static LogUtil getInstance() {
            return instance;
        }
    }

    public Logger logger;

    private LogUtil() {
        logger = new Logger(GtcProvider.context());
        String globalTag = StringDecoder.decode("").intern();
        logger.setGlobalTag(globalTag);
        logger.setFileEnableProperty(StringDecoder.decode("").intern());
        // Logcat output is switched off, and the decoded global tag is reused as the log file name
        // suffix.
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(globalTag);
        logger.setStackOffset(1);
    }

    public static void debug(String info) {
        LogUtil.LoggerHolder.getInstance().logger.d(info);
    }

    public static void warn(Throwable e) {
        LogUtil.LoggerHolder.getInstance().logger.w(e);
    }

    public static void warn(String warn) {
        LogUtil.LoggerHolder.getInstance().logger.w(warn);
    }

    public static void error(Throwable e) {
        LogUtil.LoggerHolder.getInstance().logger.e(e);
    }

    public static void error(String error) {
        LogUtil.LoggerHolder.getInstance().logger.e(error);
    }

    public static void logToFile(Throwable throwable) {
        // Both logToFile overloads pass the same first argument, 2, and fill only the message slot
        // or only the throwable slot, leaving the other null.
        LogUtil.LoggerHolder.getInstance().logger.filelog(2, null, null, throwable);
    }

    public static void logToFile(String msg) {
        LogUtil.LoggerHolder.getInstance().logger.filelog(2, null, msg, null);
    }

}
