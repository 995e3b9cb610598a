package com.meizu.cloud.pushsdk.handler.notify.callback;

import android.content.Intent;

/** Takes a message that is not shown now, as the notification service intent built for it. */
public interface MessageStatCallback {
    void onMessage(Intent intent, String uploadPackageName);
}
