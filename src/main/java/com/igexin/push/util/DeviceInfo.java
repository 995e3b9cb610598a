package com.igexin.push.util;

import android.content.Context;
import android.provider.Settings;

import com.igexin.push.core.PushConfig;

/** Facts about the device the SDK runs on. */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** The device's Android id. */
    public static String getDeviceId() {
        return getDeviceId(PushConfig.context);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String getClientId() {
        return PushConfig.clientId;
    }

    public static String getSystemInfo() {
        return PushConfig.systemInfo;
    }

    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    /** Reads the device id again into {@link PushConfig#rawDeviceId}. */
    public static void refreshDeviceInfo() {
        PushConfig.rawDeviceId = getDeviceId();
    }

    /** Whether the app switched the SDK off, so that nothing goes over the connection. */
    public static boolean isBlocked() {
        return PushConfig.context != null && SessionStorage.isSwitchedOff(PushConfig.context);
    }
}
