package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.common.concurrent.executor.ExecutorFactory;
import com.meizu.cloud.pushsdk.platform.dispatch.NotificationPushTask;
import com.meizu.cloud.pushsdk.platform.dispatch.RegisterPushTask;
import com.meizu.cloud.pushsdk.platform.request.HttpRequestFactory;

import java.util.concurrent.ScheduledExecutorService;

/** The push channel's entry: register the app for a push id, clear its notifications. */
public class PushManager {
    /** Registers in the background; the push id is kept per package and the status goes to the app's receiver. */
    public static void register(Context context, String appId, String appKey) {
        RegisterPushTask task = new RegisterPushTask(context, new HttpRequestFactory(context),
                (ScheduledExecutorService) ExecutorFactory.getExecutor());
        task.setAppId(appId);
        task.setAppKey(appKey);
        task.setTargetPackage(context.getPackageName());
        task.executeAsync();
    }

    /** Clears every notification the app shows (the push core calls this on a clear-all action). */
    public static void clearNotification(Context context) {
        NotificationPushTask task = new NotificationPushTask(context, null, true);
        task.setTargetPackage(context.getPackageName());
        task.executeSync();
    }
}
