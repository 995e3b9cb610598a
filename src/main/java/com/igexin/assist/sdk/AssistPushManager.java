package com.igexin.assist.sdk;

import android.content.Context;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.control.AbstractPushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

/** The bridge to the push channel of the device's maker; a device without one gets none, and the calls do nothing. */
public final class AssistPushManager {
    private static AssistPushManager instance;
    /** The maker's channel, or null. */
    public AbstractPushManager pushManager;

    private AssistPushManager() {
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            pushManager = new AbstractPushManager() {
                @Override
                public boolean isSupport() {
                    return true;
                }

                @Override
                public String getBrandCode() {
                    return StringDecoder._se_v1("").intern();
                }

                @Override
                public void turnOffPush(Context context) {
                    MiPushClient.disablePush(context);
                }

                @Override
                public void setSilentTime(Context context, int startHour, int hours) {
                    // the channel takes the hours in which it shows pushes: those outside the silent ones
                    int end = (startHour + hours) % 24;
                    MiPushClient.setAcceptTime(context, end, 0, startHour, 0, null);
                }
            };
        }
    }

    public static synchronized AssistPushManager getInstance() {
        if (instance == null) {
            instance = new AssistPushManager();
        }
        return instance;
    }

    public void turnOffPush(Context context) {
        if (pushManager != null && pushManager.isSupport()) {
            pushManager.turnOffPush(context);
        }
    }

    public void setSilentTime(Context context, int startHour, int hours) {
        if (pushManager != null && pushManager.isSupport()) {
            pushManager.setSilentTime(context, startHour, hours);
        }
    }
}
