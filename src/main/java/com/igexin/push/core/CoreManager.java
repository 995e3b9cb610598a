package com.igexin.push.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.util.ComponentResolver;
import com.igexin.sdk.GTIntentService;

/**
 * The SDK's messages to the app: each goes, with its action code, to the app's subclass of
 * {@link GTIntentService}, which calls the matching callback.
 */
public final class CoreManager {
    public static final int ACTION_MESSAGE = 10001;
    public static final int ACTION_CLIENT_ID = 10002;
    public static final int ACTION_ONLINE_STATE = 10007;
    public static final int ACTION_NOTIFICATION_CLICKED = 10009;
    public static final int ACTION_COMMAND_RESULT = 10006;
    public static final String KEY_ACTION = "action";

    private static final CoreManager INSTANCE = new CoreManager();

    public static CoreManager getInstance() {
        return INSTANCE;
    }

    /** Hands a message to the app's intent service; false when the app declares none. */
    public boolean deliver(Bundle bundle) {
        Context context = PushConfig.appContext;
        Pair<?, Class> service = ComponentResolver.findServiceSubclass(context, GTIntentService.class);
        if (service == null || service.second == null) {
            return false;
        }
        context.startService(new Intent(context, service.second).putExtras(bundle));
        return true;
    }

    private void deliver(int action, String... pairs) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTION, action);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        deliver(bundle);
    }

    /** The app is told that the push connection is up. */
    public void connect() {
        deliver(ACTION_ONLINE_STATE, "online", "true");
    }

    /** The app is told that the push connection is down. */
    public void disconnect() {
        deliver(ACTION_ONLINE_STATE, "online", "false");
    }

    /** The push service paused its connection. */
    public void stop() {
        disconnect();
    }

    public void sendAction(String taskId, String messageId, String actionId, Object extra) {
        deliver(ACTION_NOTIFICATION_CLICKED, "taskId", taskId, "messageId", messageId, "actionId", actionId);
    }

    public void reportError(String requestId, String code) {
        deliver(ACTION_COMMAND_RESULT, "requestId", requestId, "code", code);
    }

    public void reportWarning(String requestId, String code) {
        deliver(ACTION_COMMAND_RESULT, "requestId", requestId, "code", code);
    }

    public void notifyCommand(String requestId, String code) {
        deliver(ACTION_COMMAND_RESULT, "requestId", requestId, "code", code);
    }

    /** The broadcast that tells the app's other parts about a command of the server. */
    public static Intent broadcastIntent() {
        return new Intent(StringDecoder._se_v1("").intern());
    }

    public void forward(String taskId, String messageId, String payload, String packageName) {
        deliver(ACTION_MESSAGE, "taskId", taskId, "messageId", messageId, "payload", payload, "packageName", packageName);
    }
}
