package com.huawei.hms.framework.network.grs;

import com.huawei.hms.framework.network.grs.request.GrsResponse;

/** The result of an asynchronous address query. */
public interface QueryCallback {
    void onFailure();

    void onResponse(GrsResponse response);
}
