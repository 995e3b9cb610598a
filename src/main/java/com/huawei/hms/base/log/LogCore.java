/*
 * Filters log calls by a minimum level and builds a record that captures the caller's position. It
 * hands the header plus message to one shared sink; init sets the level and tag and prepares the
 * sink.
 */
package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class LogCore
{
    public static final LogSink c = new LogcatSink();
    /**
     * Minimum level; with Android's levels the default 4 is INFO, so DEBUG (3) calls are dropped.
     */
    public int a = 4;
    public String b;
    
    public final LogRecord a(final int level, final String s, final String s2, final Throwable t) {
        // Stack depth 8 points at the frame of the code that called the logger
        final LogRecord record = new LogRecord(8, this.b, level, s).a(s2);
        record.a(t);
        return record;
    }
    
    public void a(final int n, final String s, final String s2) {
        if (this.a(n)) {
            final LogRecord record = this.a(n, s, s2, null);
            c.a(record.c() + record.a(), n, s, s2);
        }
    }
    
    public void a(final Context context, final int level, final String tag) {
        this.a = level;
        this.b = tag;
        c.a(context, StringDecoder.decode("").intern());
    }
    
    /**
     * Logs at level 4 without checking the threshold, with a line break between header and body.
     */
    public void a(final String s, final String s2) {
        final LogRecord record = this.a(4, s, s2, null);
        c.a(record.c() + "\n" + record.a(), 4, s, s2);
    }
    
    public boolean a(final int n) {
        return n >= this.a;
    }
    
    public void b(final int n, final String s, final String s2, final Throwable t) {
        if (this.a(n)) {
            final LogRecord record = this.a(n, s, s2, t);
            c.a(record.c() + record.a(), n, s, s2 + "\n" + Log.getStackTraceString(t));
        }
    }
}
