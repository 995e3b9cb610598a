package com.huawei.hms.base.log;

import android.content.Context;

/** A log sink: set up once with a context, then handed every formatted record. */
public interface LogSink
{
    void a(final Context context, final String s);

    void a(final String formatted, final int level, final String tag, final String msg);
}
