package com.xiaomi.push;

import android.content.Context;

/** App info. */
public class aq {
    /** The app's package name. */
    public static String a(Context context) {
        return context.getPackageName();
    }
}
