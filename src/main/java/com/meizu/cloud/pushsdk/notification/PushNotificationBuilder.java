package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/** What the app may set on the notifications the SDK shows: the package a click opens. */
public class PushNotificationBuilder {
    final Context context;
    String clickPackageName;

    public PushNotificationBuilder(Context context) {
        this.context = context;
    }

    public void setClickPackageName(String clickPackageName) {
        this.clickPackageName = clickPackageName;
    }
}
