package com.igexin.assist.control;

import android.content.Context;

/** A phone maker's push channel as the SDK drives it. */
public abstract class AbstractPushManager {
    /** Whether the channel runs on this device. */
    public abstract boolean isSupport();

    /** The code of the channel's maker. */
    public abstract String getBrandCode();

    /** Joins the app to the channel: its client is initialised, or the app registered with it. */
    public abstract void register(Context context);

    /** A channel whose client has no such switch leaves these to its own settings. */
    public void turnOffPush(Context context) {
    }

    public void setSilentTime(Context context, int startHour, int hours) {
    }
}
