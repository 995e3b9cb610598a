package com.huawei.updatesdk.framework.common.config;

import android.content.Context;

import java.io.File;

/** The update SDK's application context and its own folder, where it keeps its downloads. */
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
        return new File(this.context.getFilesDir(), "updatesdk").getPath() + File.separator;
    }
}
