/*
 * Shows one notification after optionally downloading its large icon and big picture: execute
 * either shows it at once or loads both images on a new thread and posts show to the main thread,
 * and show reports the outcome to the callback.
 */
package com.vivo.push.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.TaskExecutor;
import com.vivo.push.handler.NotificationTask;
import com.vivo.push.model.InsideNotificationItem;

import java.io.InputStream;
import java.net.URL;

/** Loads a notification's icon and big picture (off the main thread) and shows the notification. */
public final class BigPicLoadTask {
    private final Context context;
    private final InsideNotificationItem item;
    private final long msgId;
    private final boolean allowNet;
    private final NotificationTask.NotificationCallback callback;

    public BigPicLoadTask(Context context, InsideNotificationItem item, long msgId, boolean allowNet, NotificationTask.NotificationCallback callback) {
        this.context = context;
        this.item = item;
        this.msgId = msgId;
        this.allowNet = allowNet;
        this.callback = callback;
    }

    public void execute(final String iconUrl, final String picUrl) {
        // With network not allowed or both URLs empty, the notification is shown at once on the
        // calling thread with no images.
        if (!allowNet || (TextUtils.isEmpty(iconUrl) && TextUtils.isEmpty(picUrl))) {
            show(null, null);
            return;
        }
        // A fresh thread per call downloads the icon, then the picture; show is then posted to the
        // main thread through TaskExecutor.
        new Thread(() -> {
            Bitmap icon = load(iconUrl);
            Bitmap picture = load(picUrl);
            TaskExecutor.execute(() -> show(icon, picture));
        }).start();
    }

    private static Bitmap load(String url) {
        // An empty URL, a failed download or undecodable data all give null, so a missing image
        // never stops the notification.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            PushLogger.warn(BigPicLoadTask.class.getSimpleName(), url);
            return null;
        }
    }

    private void show(Bitmap icon, Bitmap picture) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channel = StringDecoder._se_v1("").intern();
            // Notification channels exist from API 26; the channel is created only when the
            // manager does not have it yet.
            if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(channel) == null) {
                manager.createNotificationChannel(new NotificationChannel(channel, context.getPackageName(), NotificationManager.IMPORTANCE_DEFAULT));
            }
            // An app without a declared icon has 0 here, and the platform's default app icon is
            // used instead.
            int smallIcon = context.getApplicationInfo().icon;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                    .setSmallIcon(smallIcon != 0 ? smallIcon : android.R.drawable.sym_def_app_icon)
                    .setContentTitle(item.getTitle())
                    .setContentText(item.getContent())
                    .setLargeIcon(icon)
                    .setAutoCancel(true);
            if (picture != null) {
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture));
            }
            // The id keeps only the low 32 bits of msgId, so 4294967297 becomes 1; a later
            // notification with the same id replaces this one.
            manager.notify((int) msgId, builder.build());
            callback.onSuccess();
        } catch (Exception e) {
            PushLogger.error(BigPicLoadTask.class.getSimpleName(), String.valueOf(msgId), e);
            callback.onFailure();
        }
    }
}
