package com.vivo.push.util;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

/** Removes the app's push notifications from the status bar. */
public final class NotifyAdapterUtil {
    private NotifyAdapterUtil() {
    }

    /** Cancels the notification shown under this id; false when none is showing. */
    public static boolean repealNotifyById(Context context, long id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (shown.getId() == (int) id) {
                manager.cancel(shown.getTag(), shown.getId());
                return true;
            }
        }
        return false;
    }

    public static void cancelNotify(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
