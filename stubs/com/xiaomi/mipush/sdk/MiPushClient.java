// Stand-in for the Xiaomi push client (com.xiaomi.mipush.sdk.MiPushClient, outside code that is not
// served): it keeps, per app, whether push is on and the hours in which pushes are shown.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    public static void disablePush(Context context) {
        store(context).edit().putBoolean("enabled", false).apply();
    }

    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
        store(context).edit().putString("acceptTime", startHour + ":" + startMin + "-" + endHour + ":" + endMin).apply();
    }
}
