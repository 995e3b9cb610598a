/*
 * Cancels notifications through the system NotificationManager in four ways: all at once, each
 * active one whose package matches, one id, or each active one carrying a tag. The listing paths
 * read getActiveNotifications and cancel by tag and id together, since a notification is keyed by
 * both.
 */
package com.meizu.cloud.pushsdk.notification.unzip;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

/** Clears the app's notifications: all, one by id, or those with a tag. */
public class NotificationUtils {
    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Before API 23 the shown notifications can't be listed: all go. */
    public static void clearLegacyNotifications(Context context) {
        manager(context).cancelAll();
    }

    public static void clearPackageNotifications(Context context, String packageName) {
        NotificationManager manager = manager(context);
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            // A null or empty package name matches every active notification.
            if (TextUtils.isEmpty(packageName) || packageName.equals(shown.getPackageName())) {
                manager.cancel(shown.getTag(), shown.getId());
            }
        }
    }

    public static void clearNotificationById(Context context, String packageName, int id) {
        // cancel(id) uses a null tag, so a notification posted with a tag under this id stays.
        manager(context).cancel(id);
    }

    public static void clearNotificationByTag(Context context, String packageName, String tag) {
        NotificationManager manager = manager(context);
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            // Notifications posted without a tag give null here and never match.
            if (tag.equals(shown.getTag())) {
                manager.cancel(shown.getTag(), shown.getId());
            }
        }
    }
}
