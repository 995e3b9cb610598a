package com.vivo.push.sdk;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import java.util.List;

/** What the app (through the push SDK's vendor bridge) is told of the channel's messages. */
public interface PushMessageCallback {
    /** True when the app shows the notification itself. */
    boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message);

    /** Whether the notification's pictures may be downloaded. */
    boolean isAllowNet(Context context);

    void onTransmissionMessage(Context context, UnvarnishedMessage message);

    void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    void onSubscribeResult(Context context, int code, List<String> succeeded, List<String> failed, String requestId);

    void onUnsubscribeResult(Context context, int code, List<String> succeeded, List<String> failed, String requestId);
}
