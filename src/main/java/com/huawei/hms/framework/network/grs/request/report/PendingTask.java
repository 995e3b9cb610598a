package com.huawei.hms.framework.network.grs.request.report;

import com.huawei.hms.framework.network.grs.request.GrsResponse;

import java.util.concurrent.Future;

/** A server query in flight, which a further query for the same parameters waits on instead. */
public class PendingTask {
    private final Future<GrsResponse> future;

    public PendingTask(Future<GrsResponse> future) {
        this.future = future;
    }

    public boolean isValid() {
        return !future.isDone();
    }

    public Future<GrsResponse> getFuture() {
        return future;
    }
}
