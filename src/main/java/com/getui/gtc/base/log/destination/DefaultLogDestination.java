/*
 * Passes each level, tag and message straight to Log.println, so the level must be a valid Android
 * log priority.
 */
package com.getui.gtc.base.log.destination;

import android.util.Log;

import com.getui.gtc.base.log.ILogDestination;

/** Writes log lines to logcat. */
public final class DefaultLogDestination implements ILogDestination {
    @Override
    public void log(int level, String tag, String msg) {
        Log.println(level, tag, msg);
    }
}
