package com.meizu.cloud.pushsdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

/** Posts a message as a notification; the styles differ in how the expanded view is laid out. */
public class StyledNotification implements NotificationCallback {
    static final String CHANNEL = "push";
    final Context context;
    final PushNotificationBuilder builder;

    public StyledNotification(Context context, PushNotificationBuilder builder) {
        this.context = context;
        this.builder = builder;
    }

    /** The id a message's notification is posted under. */
    public static int notificationId(MessageV3 message) {
        return String.valueOf(message.getTaskId()).hashCode();
    }

    @Override
    public void show(MessageV3 message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder notification;
        if (MinSdkChecker.isSupportNotificationChannel()) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
            notification = new Notification.Builder(context, CHANNEL);
        } else {
            notification = new Notification.Builder(context);
        }
        notification.setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setAutoCancel(true);
        String clickPackage = TextUtils.isEmpty(builder.clickPackageName) ? context.getPackageName() : builder.clickPackageName;
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(clickPackage);
        if (launch != null) {
            notification.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        applyStyle(notification, message);
        manager.notify(notificationId(message), notification.build());
    }

    /** Lays out the expanded view; the standard styles keep the plain one. */
    protected void applyStyle(Notification.Builder notification, MessageV3 message) {
    }
}
