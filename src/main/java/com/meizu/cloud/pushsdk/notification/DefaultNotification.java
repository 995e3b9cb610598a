package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/** A notification in the plain layout. */
public class DefaultNotification extends StyledNotification {
    public DefaultNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
