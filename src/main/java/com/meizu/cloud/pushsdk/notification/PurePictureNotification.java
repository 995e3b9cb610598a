package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/** A notification in the plain layout. */
public class PurePictureNotification extends StyledNotification {
    public PurePictureNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
