package com.huawei.updatesdk.b.dispatch;

import com.huawei.updatesdk.intent.wrapper.SafeIntent;

/** Receives the update SDK's download and install events. */
public interface UpdateObserver {
    void onEvent(int event, SafeIntent data);
}
