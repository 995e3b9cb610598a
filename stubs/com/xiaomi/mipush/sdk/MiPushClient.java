// Stand-in for the Xiaomi push client (com.xiaomi.mipush.sdk.MiPushClient, outside code that is not
// served): it keeps, per app, the app id and key it was registered with, whether push is on and the
// hours in which pushes are shown; registering starts the client's statistics (com.xiaomi.stats).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.offlinecache.OfflineMessageCache;
import com.xiaomi.offlinecache.StatsCache;
import com.xiaomi.stats.upload.StatsManager;
import com.xiaomi.stats.upload.StatsUploader;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        store(context).edit().putString("appId", appId).putString("appKey", appKey).apply();
        StatsUploader.initialize(context, StatsManager.getInstance(context).getConfig(),
                new OfflineMessageCache(context), new StatsCache(context));
    }

    public static void disablePush(Context context) {
        store(context).edit().putBoolean("enabled", false).apply();
    }

    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
        store(context).edit().putString("acceptTime", startHour + ":" + startMin + "-" + endHour + ":" + endMin).apply();
    }
}
