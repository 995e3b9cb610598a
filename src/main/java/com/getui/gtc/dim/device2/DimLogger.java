/*
 * Routes this module's debug, warning and error messages through one shared Logger that has logcat
 * output switched off and is set up with a global tag, a file-enable property and a log file name
 * suffix. Each static method fetches the single instance from the holder class and passes the
 * message or throwable to the matching Logger call.
 */
package com.getui.gtc.dim.device2;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class DimLogger {
    private Logger logger = new Logger(GtcProvider.context());

    private DimLogger() {
        this.logger.setGlobalTag(StringDecoder.decode("").intern());
        this.logger.setFileEnableProperty(StringDecoder.decode("").intern());
        this.logger.setLogcatEnable(false);
        this.logger.setLogFileNameSuffix(StringDecoder.decode("").intern());
        this.logger.setStackOffset(1);
    }

    public static void debug(String msg) {
        DimLogger.InstanceHolder.getInstance().logger.d(msg);
    }

    public static void warn(Throwable e) {
        DimLogger.InstanceHolder.getInstance().logger.w(e);
    }

    public static void warning(String msg) {
        DimLogger.InstanceHolder.getInstance().logger.w(msg);
    }

    public static void error(Throwable e) {
        DimLogger.InstanceHolder.getInstance().logger.e(e);
    }

    public static final class InstanceHolder {
        /**
         * Built when the holder class is first initialized, which happens on the first logging
         * call, so the context is read at that moment.
         */
        private static DimLogger instance = new DimLogger();

        public static DimLogger getInstance() {
            return DimLogger.InstanceHolder.instance;
        }
    }
}
