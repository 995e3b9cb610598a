/*
 * Builds the parameter tag from the base info, then tries three sources in order and returns the
 * first non-empty address. The cache manager holds both the stored server answers and the query
 * manager, and the route type is shared by package and parameters.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.cache.GrsSpCache;
import com.huawei.hms.framework.network.grs.cache.RouteType;
import com.huawei.hms.framework.network.grs.manager.GrsCacheManager;
import com.huawei.hms.framework.network.grs.report.ReportInfo;
import com.huawei.hms.framework.network.grs.request.GrsResponse;
import com.huawei.hms.framework.network.grs.util.ExpiryUtils;

/**
 * Looks up a service's address: the server's cached answer while it is fresh, else a server query
 * (which refreshes the cache), else the local configuration by the caller's country.
 */
public class GrsClient {
    private final Context context;
    private final GrsBaseInfo grsBaseInfo;
    private final GrsCacheManager cacheManager;
    private final RouteType routeType;

    public GrsClient(Context context, GrsBaseInfo grsBaseInfo) {
        // The application context is kept, so the client and what it creates do not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        this.grsBaseInfo = grsBaseInfo;
        this.cacheManager = new GrsCacheManager(this.context);
        this.routeType = RouteType.create(this.context, grsBaseInfo);
    }

    public String synGetGrsUrl(String serviceName, String key) {
        // The tag includes the package name but not the app version; the same tag plus a suffix
        // holds the expiry time.
        String tag = grsBaseInfo.getGrsParasTag(false, true, context);
        GrsSpCache cache = cacheManager.getServiceSpCache();
        String url = ServiceAddressReader.read(cache.getString(tag, ""), serviceName, key);
        String expireAt = cache.getString(tag + GrsCacheManager.EXPIRY_SUFFIX, "");
        // The cached address is used only if it is non-empty and the stored expiry is a digit
        // string not yet past.
        if (!TextUtils.isEmpty(url) && TextUtils.isDigitsOnly(expireAt) && !ExpiryUtils.isExpired(Long.parseLong(expireAt))) {
            return url;
        }
        ReportInfo reportInfo = new ReportInfo(grsBaseInfo, context);
        reportInfo.add(serviceName);
        GrsResponse response = cacheManager.getQueryManager().queryGrs(reportInfo, serviceName, cacheManager.getTagSpCache());
        // A failed query, or one whose answer lacks the service or key, falls through to the local
        // configuration.
        if (response != null && response.isSuccess()) {
            url = ServiceAddressReader.read(response.getResponseBody(), serviceName, key);
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return routeType.getUrl(context, cacheManager, grsBaseInfo, serviceName, key);
    }
}
