package com.huawei.updatesdk.service.appmgr.bean;

import android.content.Context;
import android.content.pm.PackageManager;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.a.b.c.c.StoreRequest;
import com.huawei.updatesdk.framework.common.config.GlobalConfig;

import org.json.JSONException;
import org.json.JSONObject;

/** Asks the store whether a newer version of this app is there, for a site (null: the store's own). */
public class CheckRequest extends StoreRequest {
    private final String siteCode;

    public CheckRequest(String siteCode) {
        this.siteCode = siteCode;
    }

    @Override
    public String a() throws JSONException {
        Context context = GlobalConfig.getInstance().getContext();
        long versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }
        return new JSONObject().put("method", b()).put("siteCode", siteCode)
                .put("packageName", context.getPackageName()).put("versionCode", versionCode).toString();
    }

    /** The name under which BeanFactory holds CheckResponse, hidden as that key is. */
    @Override
    public String b() {
        return StringDecoder.decode("").intern();
    }
}
