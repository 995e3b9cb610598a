package com.meizu.cloud.pushsdk.util;

import android.os.Build;

/** API-level checks of the device. */
public class MinSdkChecker {
    /** Icons from a drawable (and immutable pending intents) came with API 23. */
    public static boolean isSupportSetDrawableSmallIcon() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isSupportNotificationChannel() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
