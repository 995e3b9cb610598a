package com.huawei.updatesdk.b.dispatch;

import com.huawei.updatesdk.intent.wrapper.SafeIntent;

/** The observers of the update SDK's events. */
public interface ObserverRegistry {
    void notifyObservers(int event, SafeIntent data);

    void addObserver(UpdateObserver observer);

    void removeObserver(UpdateObserver observer);
}
