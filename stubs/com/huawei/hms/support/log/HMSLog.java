package com.huawei.hms.support.log;

import android.content.Context;

import com.huawei.hms.base.log.LogCore;
import com.huawei.hms.base.log.LogSink;
import com.huawei.hms.base.log.LogcatSink;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Stand-in for the vendor base module's HMSLog: hands each call to the project's log core.
 * The core takes the caller's file and line at stack depth 8, so a call passes three frames here
 * (i/w/e, println, write) as it passes the vendor's logger layers.
 */
public class HMSLog {
    private static final LogCore LOG = new LogCore();

    /** The host's set-up: chains the module's log file behind logcat, then sets the core's context, level and prefix. */
    public static void init(Context context, int level, String tag) {
        ((LogcatSink) LogCore.c).a = new LogFile(tag);
        LOG.a(context, level, tag);
    }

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

    /** The module's log file: one formatted record a line, named by the prefix, in the folder that the core names. */
    private static final class LogFile implements LogSink {
        private final String name;
        private volatile File file;

        LogFile(String name) {
            this.name = name;
        }

        @Override
        public void a(Context context, String folder) {
            file = new File(new File(context.getFilesDir(), folder), name);
            file.getParentFile().mkdirs();
        }

        @Override
        public synchronized void a(String formatted, int level, String tag, String msg) {
            if (file == null) { // chained, not yet set up
                return;
            }
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(formatted + '\n');
            } catch (IOException e) {
                // the record is dropped; logcat has its message
            }
        }
    }
}
