package com.huawei.updatesdk.service.otaupdate;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.updatesdk.a.b.c.c.StoreRequest;
import com.huawei.updatesdk.b.dispatch.EventDispatcher;
import com.huawei.updatesdk.b.dispatch.UpdateObserver;
import com.huawei.updatesdk.download.DownloadInfo;
import com.huawei.updatesdk.download.DownloadTask;
import com.huawei.updatesdk.download.UpdateChecker;
import com.huawei.updatesdk.framework.common.config.GlobalConfig;
import com.huawei.updatesdk.grs.AssetUrlProvider;
import com.huawei.updatesdk.grs.GrsUrlProvider;
import com.huawei.updatesdk.service.appmgr.bean.UpdateInfo;

/** The update settings: the site and service country the app is served from, and the store URL. */
public final class OtaManager {
    private static final OtaManager INSTANCE = new OtaManager();
    private String siteCode;
    private String country;
    private final GrsUrlProvider urlProvider = new AssetUrlProvider();

    private OtaManager() {
    }

    public static OtaManager getInstance() {
        return INSTANCE;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setUrl(String url) {
        StoreRequest.setUrl(url);
    }

    /**
     * The app's update entry: sets the store URL through the URL provider (the base URL, then a site's
     * URL), checks for a newer version of the app (for the site, when one is set), downloads an offered
     * one, which then goes to the installer, and tells the observer of the download and install events.
     */
    public void checkUpdate(Context context, final OtaListener listener, UpdateObserver observer) {
        GlobalConfig.getInstance().setContext(context);
        setUrl(urlProvider.getUrl(context));
        urlProvider.refresh();
        EventDispatcher.getListener().addObserver(observer);
        UpdateChecker.setListener(new OtaListener() {
            @Override
            public void onUpdateAvailable(UpdateInfo updateInfo) {
                DownloadInfo download = new DownloadInfo();
                download.setPackageName(updateInfo.getPackageName());
                download.setDownloadUrl(updateInfo.getDownloadUrl());
                download.setTotalSize(updateInfo.getSize());
                download.setFileHash(updateInfo.getFileHash());
                new DownloadTask(download).execute();
                listener.onUpdateAvailable(updateInfo);
            }

            @Override
            public void onNoUpdate(int code) {
                listener.onNoUpdate(code);
            }

            @Override
            public void onError(int code) {
                listener.onError(code);
            }
        });
        UpdateChecker.checkUpdate(!TextUtils.isEmpty(siteCode));
    }
}
