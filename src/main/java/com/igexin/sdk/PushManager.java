package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.push.loader.SdkLoader;
import com.igexin.push.GtPushInterface;
import com.igexin.push.core.CoreContext;
import com.igexin.push.core.PushConfig;

/** The push SDK's public entry; the common SDK layer's loader hands the app's settings to it. */
public class PushManager implements GtPushInterface {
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

    /**
     * Starts the SDK: the loader takes the app's settings from its manifest meta-data to the core, and
     * the push service (the app's subclass of it, if the app declares one) sets up the push core.
     */
    public void initialize(Context context) {
        Bundle meta = null;
        try {
            meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (Exception e) {
        }
        if (meta == null) {
            meta = new Bundle();
        }
        SdkLoader loader = new SdkLoader(null);
        loader.pushInterface = this;
        loader.sendMessage(meta.getString(StringDecoder._se_v1("").intern()), meta.getString(StringDecoder._se_v1("").intern()),
                meta.getString(StringDecoder._se_v1("").intern()), meta.getString(StringDecoder._se_v1("").intern()), getVersion(context));
        context.startService(new Intent(context, CoreContext.CoreHelper.getInstance().getServiceClass(context)));
    }

    /** Takes the app's id, key, secret and channel and the SDK's version; loaded once there is an app id. */
    @Override
    public boolean loadSdk(Bundle bundle) {
        PushConfig.appId = bundle.getString(StringDecoder._se_v1("").intern());
        PushConfig.appKey = bundle.getString(StringDecoder._se_v1("").intern());
        PushConfig.appSecret = bundle.getString(StringDecoder._se_v1("").intern());
        PushConfig.channelId = bundle.getString(StringDecoder._se_v1("").intern());
        PushConfig.pushVersion = bundle.getString(StringDecoder._se_v1("").intern());
        return !TextUtils.isEmpty(PushConfig.appId);
    }
}
