package com.huawei.hms.framework.network.grs.manager;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsSpCache;
import com.huawei.hms.framework.network.grs.report.ReportInfo;
import com.huawei.hms.framework.network.grs.request.GrsQueryManager;
import com.huawei.hms.framework.network.grs.request.GrsResponse;

/**
 * The address lookup's caches: the server's answers with their expiry by parameter tag, the service
 * tags to ask for, and the query manager that refreshes them.
 */
public class GrsCacheManager {
    public static final String EXPIRY_SUFFIX = "#time";

    private final GrsSpCache serviceSpCache;
    private final GrsSpCache tagSpCache;
    private final GrsQueryManager queryManager = new GrsQueryManager();

    public GrsCacheManager(Context context) {
        String pkg = context.getPackageName();
        serviceSpCache = new GrsSpCache(context, "grs_services_" + pkg);
        tagSpCache = new GrsSpCache(context, "grs_tags_" + pkg);
        queryManager.setCallback(this);
    }

    public GrsSpCache getServiceSpCache() {
        return serviceSpCache;
    }

    public GrsSpCache getTagSpCache() {
        return tagSpCache;
    }

    public GrsQueryManager getQueryManager() {
        return queryManager;
    }

    /** Keeps a successful answer's services and expiry under the parameter tag. */
    public void updateCache(GrsBaseInfo baseInfo, GrsResponse response, Context context, ReportInfo reportInfo) {
        String tag = baseInfo.getGrsParasTag(false, true, context);
        serviceSpCache.putString(tag, response.getResponseBody());
        serviceSpCache.putString(tag + EXPIRY_SUFFIX, response.getExpireAt());
    }
}
