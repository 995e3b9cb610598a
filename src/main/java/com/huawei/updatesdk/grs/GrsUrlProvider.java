/*
 * Resolves a service's server URL through the HMS GRS client, falls back to a default supplied by
 * the subclass, and refreshes a per-site URL kept in UrlStore. getUrl takes the country from
 * OtaManager. Without a country it returns getDefaultUrl; otherwise requestGrsUrl asks GrsClient
 * and falls back to the default when that yields an empty result. Separately, refresh checks
 * whether the stored URL for the site code is stale and, if so, starts a UriQueryTask and waits up
 * to one second for it. Subclasses supply the site code, service name, default URL and cache
 * setting.
 */
package com.huawei.updatesdk.grs;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.updatesdk.service.storage.UrlStore;
import com.huawei.updatesdk.b.util.NetworkUtil;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.framework.common.config.GlobalConfig;
import com.huawei.updatesdk.service.otaupdate.OtaManager;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class GrsUrlProvider {

    public abstract String getDefaultUrl(Context context);

    public abstract String getSiteCode();

    public abstract String getServiceName();


    /**
     * Passed to NetworkUtil.isAvailable in isCacheExpired; subclasses return true to change that
     * check.
     */
    public boolean useCache() {
        return false;
    }

    /**
     * Returns true only when the network check passes and the stored timestamp is at least a day
     * from now. A fresh entry is pushed into OtaManager as a side effect.
     */
    private boolean isCacheExpired(Context context,String siteCode) {
        // A failed network check counts as not expired, so refresh skips the query entirely.
        if (!NetworkUtil.isAvailable(context, siteCode,useCache())) {
            return false;
        }
        long timestamp = UrlStore.getInstance().getTimestamp(siteCode);
        long delta = System.currentTimeMillis() - timestamp;
        // The limit is 24*60*60*1000 = 86,400,000 ms. A URL stored 10 hours ago gives a delta of
        // 36,000,000, which is under the limit, so the stored URL is reused. Math.abs makes a
        // future timestamp count the same as a past one.
        if (Math.abs(delta) < 24 * 60 * 60 * 1000l) { // 1天
            String urlFromStore = UrlStore.getInstance().getUrl(siteCode);
            OtaManager.getInstance().setUrl(urlFromStore);
            return false;
        }
        return true;
    }

    /**
     * 请求Grs网址
     */
    private String requestGrsUrl(Context context,String serviceCountry) {
        String currentUrl = null;
        try {

            GrsBaseInfo info = new GrsBaseInfo();
            info.setSerCountry(serviceCountry);
            GrsClient grsClient = new GrsClient(context, info);
            currentUrl = grsClient.synGetGrsUrl(getServiceName(), StringDecoder.decode("").intern());
        } catch (Throwable throwable) {
            UpdateLog.logWarn(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + throwable.toString());
        }

        boolean isEmpty = TextUtils.isEmpty(currentUrl);
        if (isEmpty) {
            UpdateLog.logInfo(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            currentUrl = getDefaultUrl(context);
        } else {
            UpdateLog.logInfo(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + extractHost(currentUrl));
        }

        return currentUrl;
    }

    /**
     * Keeps only the text before the first dot, so just part of the URL is logged; for a URL
     * without a dot, indexOf gives -1, substring throws, and null is returned after logging.
     */
    private String extractHost(String url) {
        String result=null;
        if (url != null) {
            try{
                result= url.substring(0, url.indexOf('.'));
            }catch (Exception exp){
                UpdateLog.logInfo(StringDecoder.decode("").intern(),exp.toString());
            }
        }
        return result;
    }

    public abstract void onUrlsResolved(List<String> urls);

    public void onUrlChanged(String url) {

    }

    public String getUrl(Context context) {

        String serviceCountry = OtaManager.getInstance().getCountry();
        // GRS is not queried without a country; the default URL is returned directly.
        if (TextUtils.isEmpty(serviceCountry)) {
            UpdateLog.logInfo(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return getDefaultUrl(context);
        }
        return requestGrsUrl(context,serviceCountry);
    }

    public void refresh() {
        Context context = GlobalConfig.getInstance().getContext();
        final String siteCode = getSiteCode();
        if (!isCacheExpired(context,siteCode)) {
            return;
        }
        // Locale.ROOT keeps the formatted query URL independent of the device locale.
        String strUrl = String.format(Locale.ROOT, StringDecoder.decode("").intern(), siteCode);
        com.huawei.updatesdk.b.e.UriQueryTask queryTask = new com.huawei.updatesdk.b.e.UriQueryTask(strUrl,siteCode);
        // Each refresh that gets this far creates a new single-thread executor to run the task.
        queryTask.executeOnExecutor(Executors.newSingleThreadExecutor(), new Void[0]);
        try {
            // Blocks the caller for at most 1000 ms; on a timeout or task failure the exception is
            // only logged, and refresh returns normally.
            queryTask.get(1000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            UpdateLog.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + e.toString());
        }

    }

}
