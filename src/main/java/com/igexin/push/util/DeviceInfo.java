package com.igexin.push.util;

import android.provider.Settings;

import com.igexin.push.core.PushConfig;

/** Facts about the device the SDK runs on. */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** The device's Android id. */
    public static String getDeviceId() {
        return Settings.Secure.getString(PushConfig.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
