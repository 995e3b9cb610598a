/*
 * Handles the result of an ID request. On success it sends the cid in two broadcasts limited to
 * this app's package: one uses the package name as action and the other uses the version string as
 * action. It then asks GtcManager to load a module built from the constructor arguments. onFailure
 * does nothing.
 */
package com.getui.gtc.storage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.GtcManager;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.logutil.LogUtil;

public final class SdkIdCallback extends GtcIdCallback.Stub {

    public final Context context;
    public final String version;
    public final int moduleIndex;
    public final String appId;

    public SdkIdCallback(Context context, String version, int moduleIndex, String appId) {
        this.context = context;
        this.version = version;
        this.moduleIndex = moduleIndex;
        this.appId = appId;
    }

    /**
     * 1、广播CID。
     * 2、通知SDK初始化
     */
    @Override
    public final void onSuccess(String cid) {
        // The same extra key carries the cid in both broadcasts.
        String key = StringDecoder._se_v1("").intern();
        //以包名为action广播cid
        final Context localContext = context;
        try {
            if (!TextUtils.isEmpty(cid)) {
                Intent intent = new Intent();
                // setPackage limits delivery to receivers inside this app, and the action equals
                // the package name.
                intent.setPackage(localContext.getPackageName());
                intent.setAction(localContext.getPackageName());
                intent.putExtra(key, cid);
                localContext.sendBroadcast(intent);
            } else {
                LogUtil.debug(StringDecoder._se_v1("").intern());
            }
        } catch (Exception e) {
            LogUtil.logToFile(e);
        }
        //向本应用广播cid
        final Context packageContext = context;
        // Here the version field serves as the broadcast action for the second intent.
        final String moduleName = version;
        try {
            if (!TextUtils.isEmpty(cid)) {
                Intent intent = new Intent();
                intent.setPackage(packageContext.getPackageName());
                intent.setAction(moduleName);
                intent.putExtra(key, cid);
                packageContext.sendBroadcast(intent);
            } else {
                LogUtil.debug(StringDecoder._se_v1("").intern());
            }
        } catch (Exception e) {
            LogUtil.logToFile(e);
        }
        //通知初始化
        GtcManager.getInstance().loadSdk(new SdkInfo.Builder()
                .moduleName(StringDecoder._se_v1("").intern() + moduleIndex).appid(appId)
                .version(version).cid(cid).build());
    }

    @Override
    public final void onFailure(String s) {
    }

}
