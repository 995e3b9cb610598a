package com.igexin.sdk.main;

import android.content.Context;

/** The app's switch that lets the SDK start; on unless the app turned it off. */
public final class SdkInitSwitch {
    private final Context context;

    public SdkInitSwitch(Context context) {
        this.context = context;
    }

    public boolean isSwitchOn() {
        return context.getSharedPreferences("sdk_init_switch", Context.MODE_PRIVATE).getBoolean("on", true);
    }
}
