/*
 * Bundles everything one request to one server URL needs and turns it into a callable task. The
 * query filter also serves as the tag cache: when it is a GrsSpCache, getCallable builds a POST
 * task carrying that cache, otherwise a GET task. The remaining getters simply expose the
 * constructor arguments.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsSpCache;
import com.huawei.hms.framework.network.grs.manager.QueryFilter;

import java.util.concurrent.Callable;

/** One request to one server URL; with service tags to send it is a POST, else a GET. */
public class BaseRequestTask {
    private final String url;
    private final int retryCount;
    private final ResultCallback callback;
    private final Context context;
    private final String serviceName;
    private final GrsBaseInfo grsBaseInfo;
    private final QueryFilter queryFilter;

    public BaseRequestTask(String url, int retryCount, ResultCallback callback, Context context, String serviceName,
        GrsBaseInfo grsBaseInfo, QueryFilter queryFilter) {
        this.url = url;
        this.retryCount = retryCount;
        this.callback = callback;
        this.context = context;
        this.serviceName = serviceName;
        this.grsBaseInfo = grsBaseInfo;
        this.queryFilter = queryFilter;
    }

    public String getUrl() {
        return url;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public Context getContext() {
        return context;
    }

    public String getServiceName() {
        return serviceName;
    }

    public GrsSpCache getGrsSpCache() {
        // Only a filter that is also a GrsSpCache is returned; any other filter, or null, gives
        // null and so selects GET.
        return queryFilter instanceof GrsSpCache ? (GrsSpCache) queryFilter : null;
    }

    public Callable<GrsResponse> getCallable() {
        GrsSpCache spCache = getGrsSpCache();
        // Both task kinds get the same URL, retry count, callback, context, service name and base
        // info; a new task object is built on every call.
        if (spCache != null) {
            return new PostRequestTask(url, retryCount, callback, context, serviceName, grsBaseInfo, spCache);
        }
        return new GetRequestTask(url, retryCount, callback, context, serviceName, grsBaseInfo);
    }
}
