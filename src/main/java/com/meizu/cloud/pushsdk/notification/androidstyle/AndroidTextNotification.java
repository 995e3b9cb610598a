/*
 * Posts a message through StyledNotification and, in its applyStyle hook, gives the expanded view
 * the full content text.
 */
package com.meizu.cloud.pushsdk.notification.androidstyle;

import android.app.Notification;
import android.content.Context;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.StyledNotification;

/** A notification whose expanded view shows the whole text. */
public class AndroidTextNotification extends StyledNotification {
    public AndroidTextNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }

    @Override
    protected void applyStyle(Notification.Builder notification, MessageV3 message) {
        // The hook runs after the title, text and click intent are set and before the notification
        // is built, so the style applies to the final builder.
        notification.setStyle(new Notification.BigTextStyle().bigText(message.getContent()));
    }
}
