package com.huawei.hms.framework.network.grs.c;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.a.a;

import org.json.JSONException;

public class c {
    private Context context;
    private GrsBaseInfo grsBaseInfo;
    private a cacheManager;

    public c(Context context, a cacheManager, GrsBaseInfo grsBaseInfo) {
        this.context = context;
        this.grsBaseInfo = grsBaseInfo;
        this.cacheManager = cacheManager;
    }

    /**
     * Gets the service url from grs.
     *
     * @param isSyncReq is sync request or not.
     */
    public String a(boolean isSyncReq) {
        String serviceName = cacheManager.a().a(StringDecoder._se_v1("").intern(), "");
        String serviceId = StringDecoder._se_v1("").intern();
        String countryCode = StringDecoder._se_v1("").intern();
        String serviceUrl = com.huawei.hms.framework.network.grs.a_2.a(serviceName, serviceId, countryCode);
        String logMessage = StringDecoder._se_v1("").intern() + serviceUrl;
        String tag = StringDecoder._se_v1("").intern();
        Logger.i(tag, logMessage);
        String  expire = cacheManager.a().a(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        long expireTime = 0;
        if (!TextUtils.isEmpty(expire) && expire.matches(StringDecoder._se_v1("").intern())) {
            try {
                expireTime = Long.parseLong(expire);
            } catch (NumberFormatException e) {
                Logger.w(tag, StringDecoder._se_v1("").intern(), e);
            }
        }
        // Refresh when nothing is cached or the cached entry has expired.
        if (TextUtils.isEmpty(serviceUrl) || com.huawei.hms.framework.network.grs.d.e.a(expireTime)) {
            com.huawei.hms.framework.network.grs.c.b.c reportInfo =
                    new com.huawei.hms.framework.network.grs.c.b.c(grsBaseInfo, context);
            reportInfo.a(serviceId);
            com.huawei.hms.framework.network.grs.a.c grsSpCache = cacheManager.c();
            if (grsSpCache != null) {
                String key = StringDecoder._se_v1("").intern();
                String spResJson = grsSpCache.a(key, "");
                String resJson = null;
                try {
                    resJson = n.a(spResJson, reportInfo.c());
                } catch (JSONException e) {
                    Logger.w(tag, StringDecoder._se_v1("").intern(), e);
                }
                if(!TextUtils.isEmpty(resJson)){
                    grsSpCache.b(key, resJson);
                }
            }
            if (isSyncReq) {
                f grsResponse = cacheManager.b().a(reportInfo, serviceId, grsSpCache);
                if (grsResponse != null) {
                    serviceUrl = com.huawei.hms.framework.network.grs.a_2.a(grsResponse.i(),
                            serviceId, countryCode);
                }
                Logger.i(tag, StringDecoder._se_v1("").intern() + serviceUrl);
            } else {
                Logger.i(tag, StringDecoder._se_v1("").intern());
                cacheManager.b().a(reportInfo, null, serviceId, grsSpCache);
            }
        }
        return serviceUrl;
    }
}
