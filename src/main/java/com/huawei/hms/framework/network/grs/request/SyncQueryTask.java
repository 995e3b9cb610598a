/*
 * Wraps RequestCoordinator.runQuery as a Callable, so the query can be submitted to an executor
 * and the caller can wait on its Future with a timeout. The coordinator, executor, service name
 * and filter are passed unchanged to runQuery, and its response is returned as is.
 */
package com.huawei.hms.framework.network.grs.request;

import com.huawei.hms.framework.network.grs.manager.QueryFilter;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/** Runs a coordinator's query over its server URLs, so that the caller can bound the wait. */
public class SyncQueryTask implements Callable<GrsResponse> {
    private final RequestCoordinator coordinator;
    private final ExecutorService executor;
    private final String serviceName;
    private final QueryFilter queryFilter;

    public SyncQueryTask(RequestCoordinator coordinator, ExecutorService executor, String serviceName,
        QueryFilter queryFilter) {
        this.coordinator = coordinator;
        this.executor = executor;
        this.serviceName = serviceName;
        this.queryFilter = queryFilter;
    }

    @Override
    public GrsResponse call() {
        return RequestCoordinator.runQuery(coordinator, executor, serviceName, queryFilter);
    }
}
