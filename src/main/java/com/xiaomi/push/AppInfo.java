package com.xiaomi.push;

import android.content.Context;

/** App info. */
public class AppInfo {
    /** The app's package name. */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
