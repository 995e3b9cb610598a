/*
 * Stores push state per package in one private preferences file, each value keyed as the package
 * name plus a suffix, so several packages share the file without clashing. Writes use apply, which
 * updates the in-memory values at once and saves to disk later. Readers fall back to defaults when
 * nothing is stored: an empty push id and alias, expiry 0, no refresh, and both switches on.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/** Per-package push state kept in the app's preferences: push id, its expiry, switches and alias. */
public class PackageUtils {
    /**
     * Renaming this file or any key suffix leaves the state already stored under the old name
     * unread.
     */
    private static final String PREFS = "push_package_state";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getPushId(Context context, String packageName) {
        // For package com.a the key is "com.a.push_id".
        return prefs(context).getString(packageName + ".push_id", "");
    }

    public static void putPushId(Context context, String pushId, String packageName) {
        prefs(context).edit().putString(packageName + ".push_id", pushId).apply();
    }

    /**
     * savePushId and setPushId both write through putPushId to the same key; setPushId takes the
     * package before the push id.
     */
    public static void savePushId(Context context, String pushId, String packageName) {
        putPushId(context, pushId, packageName);
    }

    public static void setPushId(Context context, String packageName, String pushId) {
        putPushId(context, pushId, packageName);
    }

    public static void savePushIdStatus(Context context, int status, String packageName) {
        prefs(context).edit().putInt(packageName + ".push_id_status", status).apply();
    }

    /** Binds the package whose message was opened to the push id state given. */
    public static void bindPackage(Context context, String packageName, int status) {
        // Writes the same key as savePushIdStatus.
        savePushIdStatus(context, status, packageName);
    }

    public static int getPushIdExpireTime(Context context, String packageName) {
        return prefs(context).getInt(packageName + ".expire_time", 0);
    }

    public static void putPushIdExpireTime(Context context, int expireTime, String packageName) {
        prefs(context).edit().putInt(packageName + ".expire_time", expireTime).apply();
    }

    public static boolean shouldRefreshPushId(Context context, String packageName) {
        return prefs(context).getBoolean(packageName + ".refresh_push_id", false);
    }

    public static void setShouldRefreshPushId(Context context, String packageName, boolean refresh) {
        prefs(context).edit().putBoolean(packageName + ".refresh_push_id", refresh).apply();
    }

    public static void setNotificationMessageSwitch(Context context, String packageName, boolean on) {
        prefs(context).edit().putBoolean(packageName + ".notification_switch", on).apply();
    }

    public static boolean isNotificationMessageSwitchOn(Context context, String packageName) {
        // Switches default to on, so a package with no stored choice gets both message kinds.
        return prefs(context).getBoolean(packageName + ".notification_switch", true);
    }

    public static void setThroughMessageSwitch(Context context, String packageName, boolean on) {
        prefs(context).edit().putBoolean(packageName + ".through_switch", on).apply();
    }

    public static boolean isThroughMessageSwitchOn(Context context, String packageName) {
        return prefs(context).getBoolean(packageName + ".through_switch", true);
    }

    public static void setAlias(Context context, String packageName, String alias) {
        prefs(context).edit().putString(packageName + ".alias", alias).apply();
    }

    public static String getAlias(Context context, String packageName) {
        return prefs(context).getString(packageName + ".alias", "");
    }

    public static long getPackageInstallTime(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed reports 0.
            return 0;
        }
    }
}
