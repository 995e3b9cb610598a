package com.getui.gtc.dim.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** Device facts shared by the dim package: brand and ROM maps, and the time of the last unlock. */
public final class DeviceInfo {
    private DeviceInfo() {}

    public static final Map<String, String> brandMap = new HashMap<>();
    public static final Map<String, String> customRomMap = new HashMap<>();
    public static volatile long unlockTime;

    public static final BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unlockTime = System.currentTimeMillis();
        }
    };
}
