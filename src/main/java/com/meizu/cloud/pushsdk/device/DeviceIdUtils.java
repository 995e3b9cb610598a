package com.meizu.cloud.pushsdk.device;

import android.content.Context;
import android.provider.Settings;

/** The device id the push server knows the device by: the platform's Android id. */
public class DeviceIdUtils {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
