/*
 * Displays a MessageV3 carried in its start intent. The app's callback may adjust a fresh builder
 * before DefaultNotification shows the message. After each start the service stops, whether or not
 * a message was found.
 */
package com.meizu.cloud.pushsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.DefaultNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** Shows a message whose display was put off (alarm) or handed over: the message rides under the hidden key. */
public class NotificationService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MessageV3 message = intent == null ? null : intent.getParcelableExtra(StringDecoder._se_v1("").intern());
        if (message != null) {
            PushNotificationBuilder builder = new PushNotificationBuilder(this);
            PushCore.getInstance(this).getHandlerCallback().setupNotificationBuilder(builder);
            new DefaultNotification(this, builder).show(message);
        }
        // Stopping by startId keeps the service alive if a newer start has arrived;
        // START_NOT_STICKY stops the system restarting it without an intent.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
