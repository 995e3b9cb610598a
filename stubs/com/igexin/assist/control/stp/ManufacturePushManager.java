package com.igexin.assist.control.stp;

import android.content.Context;

/**
 * Stand-in for the phone-maker push bridge module of the push SDK, which is not in the project:
 * it answers that no phone-maker push channel is available.
 */
public class ManufacturePushManager {
    public static String TAG = "ManufacturePushManager";

    public ManufacturePushManager(Context context) {
    }

    public static boolean isAvailable(Context context) {
        return false;
    }

    public boolean isSupport() {
        return false;
    }
}
