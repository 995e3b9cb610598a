/*
 * Wraps one shared Logger for the dynamic config code. It is set up with a global tag, a
 * file-logging property and a file name suffix from StringDecoder, and logcat output is off. All
 * four static methods go through Holder, whose instance is created the first time Holder is used,
 * so GtcProvider.context() is read at that first call.
 */
package com.getui.gtc.dyc.logger;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public class DycLogger {
    private Logger logger;

    private DycLogger() {
        logger = new Logger(GtcProvider.context());
        logger.setGlobalTag(StringDecoder._se_v1("").intern());
        logger.setFileEnableProperty(StringDecoder._se_v1("").intern());
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(StringDecoder._se_v1("").intern());
        logger.setStackOffset(1);
    }

    public static Logger getLogger() {
        return Holder.getInstance().logger;
    }

    public static void logError(String msg) {
        Holder.getInstance().logger.e(msg);
    }

    public static void logWarning(Throwable e) {
        Holder.getInstance().logger.w(e);
    }

    public static void logException(Throwable e) {
        Holder.getInstance().logger.e(e);
    }

    public static class Holder {
        private static DycLogger instance = new DycLogger();

        public static DycLogger getInstance() {
            return instance;
        }
    }
}
