package com.getui.gtc.base.log.format;

import com.getui.gtc.base.log.ILogFormatter;

/** Wraps a log formatter so that a failure to format never reaches the code that logs. */
public final class FormatterAdapter {
    private FormatterAdapter() {}

    public static ILogFormatter adapt(final ILogFormatter formatter) {
        return new ILogFormatter() {
            @Override
            public void log(int level, String tag, String msg, Throwable err) {
                try {
                    formatter.log(level, tag, msg, err);
                } catch (Throwable ignored) {
                }
            }
        };
    }
}
