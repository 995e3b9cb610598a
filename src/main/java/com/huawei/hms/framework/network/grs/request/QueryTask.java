/*
 * Runs one synchronous server query on an executor thread. A new RequestCoordinator, built from
 * the report info and the manager's callback, queries with the manager's executor and the shared
 * preference cache. The manager then drops the task entry kept for this parameter tag.
 */
package com.huawei.hms.framework.network.grs.request;

import com.huawei.hms.framework.network.grs.cache.GrsSpCache;
import com.huawei.hms.framework.network.grs.report.ReportInfo;

import java.util.concurrent.Callable;

/** A synchronous server query; when it ends, its parameter tag has no pending request any more. */
public class QueryTask implements Callable<GrsResponse> {
    private final GrsQueryManager manager;
    private final ReportInfo reportInfo;
    private final String serviceName;
    private final GrsSpCache spCache;

    public QueryTask(GrsQueryManager manager, ReportInfo reportInfo, String serviceName, GrsSpCache spCache) {
        this.manager = manager;
        this.reportInfo = reportInfo;
        this.serviceName = serviceName;
        this.spCache = spCache;
    }

    @Override
    public GrsResponse call() {
        try {
            return new RequestCoordinator(reportInfo, GrsQueryManager.getCallback(manager))
                .querySync(GrsQueryManager.getExecutor(manager), serviceName, spCache);
        } finally {
            // The removal sits in finally, so a query that throws also clears its entry. The tag
            // is recomputed here from the report info's base info and context.
            manager.removeTask(reportInfo.getBaseInfo().getGrsParasTag(false, true, reportInfo.getContext()));
        }
    }
}
