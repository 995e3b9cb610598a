/*
 * Writes each message to logcat under the tag with a constant prefix, then passes the record, and
 * any init call, on to an optional chained sink a.
 */
package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class LogcatSink implements LogSink
{
    public LogSink a;
    
    @Override
    public void a(final Context context, final String s) {
        if (this.a != null) {
            this.a.a(context, s);
        }
    }
    
    @Override
    public void a(final String s, final int n, final String s2, final String s3) {
        Log.println(n, StringDecoder.decode("").intern() + s2, s3);
        if (this.a != null) {
            this.a.a(s, n, s2, s3);
        }
    }
}
