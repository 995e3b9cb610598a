package com.huawei.updatesdk.b.dispatch;

import com.huawei.updatesdk.intent.wrapper.SafeIntent2;

/** Receives the update SDK's download and install events. */
public interface UpdateObserver {
    void onEvent(int event, SafeIntent2 data);
}
