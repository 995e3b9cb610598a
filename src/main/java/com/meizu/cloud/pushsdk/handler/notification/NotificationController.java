/*
 * Removes a posted notification by the id it was shown under, through the system notification
 * service reached from the context given at construction.
 */
package com.meizu.cloud.pushsdk.handler.notification;

import android.app.NotificationManager;
import android.content.Context;

/** Withdraws the notifications the SDK has shown. */
public class NotificationController {
    private final Context context;

    public NotificationController(Context context) {
        this.context = context;
    }

    public void cancelNotificationById(int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }
}
