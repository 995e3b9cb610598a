package com.huawei.hms.framework.network.grs.request;

/** Receives each request task's response. */
public interface ResultCallback {
    void onResult(GrsResponse response);
}
