package com.igexin.assist.control;

import android.content.Context;

/** A phone maker's push channel as the SDK drives it. */
public abstract class AbstractPushManager {
    /** Whether the channel runs on this device. */
    public abstract boolean isSupport();

    /** The code of the channel's maker. */
    public abstract String getBrandCode();

    public abstract void turnOffPush(Context context);

    public abstract void setSilentTime(Context context, int startHour, int hours);
}
