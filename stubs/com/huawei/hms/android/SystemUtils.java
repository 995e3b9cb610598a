package com.huawei.hms.android;

import android.app.ActivityThread;
import android.content.pm.PackageManager;

/** Stand-in for the vendor base module's device utilities: a TV device has the leanback feature. */
public class SystemUtils {
    public static boolean isTVDevice() {
        return ActivityThread.currentApplication().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }
}
