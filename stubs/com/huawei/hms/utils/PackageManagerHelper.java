package com.huawei.hms.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** Stand-in for the vendor base module's package helper: an installed package's version code, 0 if absent. */
public class PackageManagerHelper {
    private final PackageManager pm;

    public PackageManagerHelper(Context context) {
        this.pm = context.getPackageManager();
    }

    public int getPackageVersionCode(String packageName) {
        try {
            return pm.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
