package com.igexin.sdk;

import android.content.Context;

/** The push SDK's public entry. */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    protected PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** The SDK's version: the versionName of the app that embeds it, as no SDK version is recorded. */
    public String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
