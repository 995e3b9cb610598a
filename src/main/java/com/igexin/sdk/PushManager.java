package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import com.igexin.push.core.CoreContext;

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

    /** Starts the SDK: its push service (the app's subclass of it, if the app declares one) sets up the push core. */
    public void initialize(Context context) {
        context.startService(new Intent(context, CoreContext.CoreHelper.getInstance().getServiceClass(context)));
    }
}
