package com.meizu.cloud.pushsdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.MessageReceiver;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.notify.AbstractMessageHandler;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

/** Posts a message as a notification; the styles differ in how the expanded view is laid out. */
public class StyledNotification implements NotificationCallback {
    static final String CHANNEL = "push";
    /** The type of the receiver's notification click handler. */
    static final int CLICK_HANDLER_TYPE = 64;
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
        // a click goes back to the message receiver's click handler (hidden action and type "")
        String clickPackage = TextUtils.isEmpty(builder.clickPackageName) ? context.getPackageName() : builder.clickPackageName;
        Intent click = new Intent(StringDecoder._se_v1("").intern());
        click.setClassName(clickPackage, MessageReceiver.class.getName());
        click.putExtra(MessageReceiver.EXTRA_HANDLER_TYPE, CLICK_HANDLER_TYPE);
        click.putExtra(AbstractMessageHandler.EXTRA_MESSAGE_TYPE, StringDecoder._se_v1("").intern());
        click.putExtra(StringDecoder._se_v1("").intern(), message);
        notification.setContentIntent(PendingIntent.getBroadcast(context, notificationId(message), click,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        applyStyle(notification, message);
        manager.notify(notificationId(message), notification.build());
    }

    /** Lays out the expanded view; the standard styles keep the plain one. */
    protected void applyStyle(Notification.Builder notification, MessageV3 message) {
    }
}
