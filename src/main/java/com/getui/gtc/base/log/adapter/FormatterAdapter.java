package com.getui.gtc.base.log.adapter;

import com.getui.gtc.base.log.ILogDestination;

/** Wraps a log destination so that a failure to write never reaches the code that logs. */
public final class FormatterAdapter {
    private FormatterAdapter() {}

    public static ILogDestination wrap(final ILogDestination destination) {
        return new ILogDestination() {
            @Override
            public void log(int level, String tag, String msg) {
                try {
                    destination.log(level, tag, msg);
                } catch (Throwable ignored) {
                }
            }
        };
    }
}
