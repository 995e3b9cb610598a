package com.huawei.updatesdk.framework.common.config;

import android.content.Context;

import java.io.File;

/** The update SDK's application context and the folder it keeps its downloads in. */
public final class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();
    private Context context;

    private GlobalConfig() {
    }

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return this.context;
    }

    public String getStoragePath() {
        return this.context.getFilesDir().getPath() + File.separator;
    }
}
