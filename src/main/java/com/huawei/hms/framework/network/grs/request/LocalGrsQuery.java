/*
 * Finds a service URL from cached server data and refreshes it when that URL is missing or
 * expired. The string stored under a fixed key in the service cache is passed to
 * ServiceAddressReader in the same place a fresh response body is passed later, together with a
 * fixed service id and country code. On refresh, this request's report info is merged into the
 * JSON held by the tag cache, then either the server is queried synchronously and the URL re-read
 * from its body, or an async query is started and the old value is returned.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.ServiceAddressReader;
import com.huawei.hms.framework.network.grs.cache.GrsSpCache;
import com.huawei.hms.framework.network.grs.manager.GrsCacheManager;
import com.huawei.hms.framework.network.grs.report.ReportInfo;
import com.huawei.hms.framework.network.grs.util.ExpiryUtils;

import org.json.JSONException;

public class LocalGrsQuery {
    private Context context;
    private GrsBaseInfo grsBaseInfo;
    private GrsCacheManager cacheManager;

    public LocalGrsQuery(Context context, GrsCacheManager cacheManager, GrsBaseInfo grsBaseInfo) {
        this.context = context;
        this.grsBaseInfo = grsBaseInfo;
        this.cacheManager = cacheManager;
    }

    /**
     * Gets the service url from grs.
     *
     * @param isSyncReq is sync request or not.
     */
    public String getServiceUrl(boolean isSyncReq) {
        String serviceName = cacheManager.getServiceSpCache().getString(StringDecoder._se_v1("").intern(), "");
        String serviceId = StringDecoder._se_v1("").intern();
        String countryCode = StringDecoder._se_v1("").intern();
        String serviceUrl = ServiceAddressReader.read(serviceName, serviceId, countryCode);
        String logMessage = StringDecoder._se_v1("").intern() + serviceUrl;
        String tag = StringDecoder._se_v1("").intern();
        Logger.i(tag, logMessage);
        String  expire = cacheManager.getServiceSpCache().getString(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        long expireTime = 0;
        // An expiry that is empty, fails the pattern match or cannot be parsed as a long leaves
        // expireTime at 0.
        if (!TextUtils.isEmpty(expire) && expire.matches(StringDecoder._se_v1("").intern())) {
            try {
                expireTime = Long.parseLong(expire);
            } catch (NumberFormatException e) {
                Logger.w(tag, StringDecoder._se_v1("").intern(), e);
            }
        }
        // Refresh when nothing is cached or the cached entry has expired.
        if (TextUtils.isEmpty(serviceUrl) || ExpiryUtils.isExpired(expireTime)) {
            ReportInfo reportInfo =
                    new ReportInfo(grsBaseInfo, context);
            // The same report info, holding the service id, is both merged into the tag cache and
            // handed to the query.
            reportInfo.add(serviceId);
            GrsSpCache grsSpCache = cacheManager.getTagSpCache();
            if (grsSpCache != null) {
                String key = StringDecoder._se_v1("").intern();
                // The stored JSON defaults to empty and is merged with this report's JSON, and the
                // result is written back so entries accumulate across calls; a JSONException or an
                // empty merge result leaves the stored value unchanged.
                String spResJson = grsSpCache.getString(key, "");
                String resJson = null;
                try {
                    resJson = JsonArrayMerger.mergeJson(spResJson, reportInfo.toJson());
                } catch (JSONException e) {
                    Logger.w(tag, StringDecoder._se_v1("").intern(), e);
                }
                if(!TextUtils.isEmpty(resJson)){
                    grsSpCache.putString(key, resJson);
                }
            }
            if (isSyncReq) {
                // The query still runs when the tag cache is null; a null response keeps the
                // cached URL, which may itself be empty.
                GrsResponse grsResponse = cacheManager.getQueryManager().queryGrs(reportInfo, serviceId, grsSpCache);
                if (grsResponse != null) {
                    serviceUrl = ServiceAddressReader.read(grsResponse.getResponseBody(),
                            serviceId, countryCode);
                }
                Logger.i(tag, StringDecoder._se_v1("").intern() + serviceUrl);
            } else {
                Logger.i(tag, StringDecoder._se_v1("").intern());
                // The async path passes a null callback and returns the cached, possibly stale or
                // empty, URL at once without waiting for the query.
                cacheManager.getQueryManager().queryGrsAsync(reportInfo, null, serviceId, grsSpCache);
            }
        }
        return serviceUrl;
    }
}
