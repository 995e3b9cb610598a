/*
 * The app extends this base class to hear push events. Every method has an empty body, so only the
 * events of interest need an override. Handlers and the notification service obtain it from
 * PushCore, and the service calls setupNotificationBuilder before showing each message it is
 * handed.
 */
package com.meizu.cloud.pushsdk.handler;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

/** What the app hears from the push channel; it overrides the events it wants, the rest are ignored. */
public abstract class HandlerCallback {
    public void onNotificationClicked(Context context, MzPushMessage message) {
    }

    public void onNotificationArrived(Context context, MzPushMessage message) {
    }

    public void onMessage(Context context, MzPushMessage message) {
    }

    public void onMessage(Context context, String message) {
    }

    public void onMessageWithStats(Context context, String message, String statsParams) {
    }

    public void onMessageIntent(Context context, Intent intent) {
    }

    public void onPushIdReceived(Context context, String pushId) {
    }

    public void onPushStatus(Context context, boolean on) {
    }

    public void onPushStatus(Context context, PushSwitchStatus status) {
    }

    public void onRegisterStatus(Context context, RegisterStatus status) {
    }

    /**
     * Lets the app change a builder before a notification is built from it; by default the builder
     * stays as created.
     */
    public void setupNotificationBuilder(PushNotificationBuilder builder) {
    }
}
