package com.huawei.hms.aaid.task;

import android.content.Context;

/** Stand-in for the vendor push module's API client (the on-device mobile-services app's IPC end). */
public class PushClient {
    private final Context context;

    public PushClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
