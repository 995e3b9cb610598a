/*
 * One lazily made instance holds the application context, a NotificationController built on it and
 * the app's HandlerCallback, which receivers and the notification service read on each use. Until
 * the app sets its own callback, an empty one stands in, so getHandlerCallback returns null only
 * if null was set.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.notification.NotificationController;
import com.meizu.cloud.pushsdk.handler.notify.callback.MessageStatCallback;

/** The push channel's state in the app: the app's callback, the notification controller. */
public class PushCore {
    private static PushCore instance;
    private final Context context;
    private final NotificationController notificationController;
    private HandlerCallback handlerCallback = new HandlerCallback() {
    };

    private PushCore(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived instance does
        // not pin an activity or service.
        this.context = context.getApplicationContext();
        this.notificationController = new NotificationController(this.context);
    }

    /**
     * Synchronized so two first calls cannot build two instances; later calls ignore the context
     * passed in.
     */
    public static synchronized PushCore getInstance(Context context) {
        if (instance == null) {
            instance = new PushCore(context);
        }
        return instance;
    }

    public NotificationController getNotificationController() {
        return notificationController;
    }

    /** A message not shown now goes to the notification service with the intent built for it. */
    public MessageStatCallback getMessageCallback() {
        return new MessageStatCallback() {
            @Override
            public void onMessage(Intent intent, String uploadPackageName) {
                context.startService(intent);
            }
        };
    }

    public HandlerCallback getHandlerCallback() {
        return handlerCallback;
    }

    public void setHandlerCallback(HandlerCallback handlerCallback) {
        this.handlerCallback = handlerCallback;
    }
}
