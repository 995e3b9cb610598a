package com.huawei.hms.support.log;

import com.huawei.hms.base.log.a;

/**
 * Stand-in for the vendor base module's HMSLog: hands each call to the project's log core.
 * The core takes the caller's file and line at stack depth 8, so a call passes three frames here
 * (i/w/e, println, write) as it passes the vendor's logger layers.
 */
public class HMSLog {
    private static final a LOG = new a();

    public static void i(String tag, String msg) {
        println(4, tag, msg);
    }

    public static void w(String tag, String msg) {
        println(5, tag, msg);
    }

    public static void e(String tag, String msg) {
        println(6, tag, msg);
    }

    private static void println(int level, String tag, String msg) {
        write(level, tag, msg);
    }

    private static void write(int level, String tag, String msg) {
        LOG.a(level, tag, msg);
    }
}
