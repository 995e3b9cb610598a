/*
 * Runs one server query on whatever thread executes it: the constructor captures the query
 * manager, report info, service name, tag cache and callback, and run hands the query result with
 * the callback to the manager's static delivery helper.
 */
package com.huawei.hms.framework.network.grs.request;

import com.huawei.hms.framework.network.grs.QueryCallback;
import com.huawei.hms.framework.network.grs.cache.GrsSpCache;
import com.huawei.hms.framework.network.grs.report.ReportInfo;

/** A server query run in the background; its result goes to the callback. */
public class AsyncQueryTask implements Runnable {
    private final GrsQueryManager manager;
    private final ReportInfo reportInfo;
    private final String serviceName;
    private final GrsSpCache spCache;
    private final QueryCallback callback;

    public AsyncQueryTask(GrsQueryManager manager, ReportInfo reportInfo, String serviceName, GrsSpCache spCache,
        QueryCallback callback) {
        this.manager = manager;
        this.reportInfo = reportInfo;
        this.serviceName = serviceName;
        this.spCache = spCache;
        this.callback = callback;
    }

    @Override
    public void run() {
        // queryGrs runs synchronously inside run, so the executing thread waits for the response
        // before delivery.
        GrsQueryManager.deliverResult(manager, manager.queryGrs(reportInfo, serviceName, spCache), callback);
    }
}
