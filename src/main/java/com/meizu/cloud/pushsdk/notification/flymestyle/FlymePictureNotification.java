/*
 * Shows a message exactly as StyledNotification does, since it overrides nothing and applyStyle
 * keeps the base no-op.
 */
package com.meizu.cloud.pushsdk.notification.flymestyle;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.StyledNotification;

/** A notification in the plain layout. */
public class FlymePictureNotification extends StyledNotification {
    public FlymePictureNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
