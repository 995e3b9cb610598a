package com.getui.gtc.base.log;

/** Where a formatted log line goes. */
public interface ILogDestination {
    void log(int level, String tag, String msg);
}
