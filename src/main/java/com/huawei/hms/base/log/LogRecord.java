/*
 * Holds one log entry: a message body built by appending, plus a header captured when the record
 * is made. The header holds the time, thread id, process id and the caller's file and line, found
 * at a fixed stack depth. Header and body are formatted separately, so a sink can get either or
 * both.
 */
package com.huawei.hms.base.log;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogRecord
{
    /**
     * Message body, filled by the append methods.
     */
    public final StringBuilder a;
    public String b;
    /**
     * Second tag shown in the header; it keeps its constant default when the constructor's s is
     * null.
     */
    public String c;
    public int d;
    public long e;
    public long f;
    public String g;
    public int h;
    public int i;
    public int j;
    
    public LogRecord(final int stackDepth, final String tag, final int level, final String s) {
        this.a = new StringBuilder();
        this.c = StringDecoder.decode("").intern();
        this.e = 0L;
        this.f = 0L;
        this.j = stackDepth;
        this.b = tag;
        this.d = level;
        if (s != null) {
            this.c = s;
        }
        // Capture happens here, so the time and caller are those of record creation, not of
        // formatting.
        this.b();
    }
    
    public static String a(final int n) {
        switch (n) {
            case 3: {
                return StringDecoder.decode("").intern();
            }
            case 4: {
                return StringDecoder.decode("").intern();
            }
            case 5: {
                return StringDecoder.decode("").intern();
            }
            case 6: {
                return StringDecoder.decode("").intern();
            }
            default: {
                // Levels other than 3 to 6 print as their number, e.g. 7 gives "7".
                return String.valueOf(n);
            }
        }
    }
    
    public <T> LogRecord a(final T t) {
        this.a.append(t);
        return this;
    }
    
    public LogRecord a(final Throwable t) {
        // The trace starts on its own line after the message text.
        this.a(Character.valueOf('\n')).a(Log.getStackTraceString(t));
        return this;
    }
    
    public String a() {
        final StringBuilder sb = new StringBuilder();
        this.a(sb);
        return sb.toString();
    }
    
    public final StringBuilder a(final StringBuilder sb) {
        // The body always starts with a space, so header plus body reads "[...] text".
        sb.append(' ');
        sb.append(this.a.toString());
        return sb;
    }
    
    // Records time, thread, process and the source position of the caller
    public final LogRecord b() {
        this.e = System.currentTimeMillis();
        final Thread currentThread = Thread.currentThread();
        this.f = currentThread.getId();
        this.h = android.os.Process.myPid();
        final StackTraceElement[] stackTrace = currentThread.getStackTrace();
        if (stackTrace.length > this.j) {
            final StackTraceElement stackTraceElement = stackTrace[this.j];
            this.g = stackTraceElement.getFileName();
            this.i = stackTraceElement.getLineNumber();
        }
        return this;
    }
    
    public final StringBuilder b(final StringBuilder sb) {
        final Locale locale = Locale.getDefault();
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringDecoder.decode("").intern(), locale);
        // Header layout: [time level/second tag/tag pid:thread file:line].
        sb.append('[');
        sb.append(simpleDateFormat.format(this.e));
        final String levelName = a(this.d);
        sb.append(' ');
        sb.append(levelName);
        sb.append('/');
        sb.append(this.c);
        sb.append('/');
        sb.append(this.b);
        sb.append(' ');
        sb.append(this.h);
        sb.append(':');
        sb.append(this.f);
        sb.append(' ');
        sb.append(this.g);
        sb.append(':');
        sb.append(this.i);
        sb.append(']');
        return sb;
    }
    
    public String c() {
        final StringBuilder sb = new StringBuilder();
        this.b(sb);
        return sb.toString();
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        this.b(sb);
        this.a(sb);
        return sb.toString();
    }
}
