package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.push.core.CoreManager;

/** Base of the app's service that receives the SDK's messages; the app declares its subclass. */
public abstract class GTIntentService extends IntentService {
    public GTIntentService() {
        super("GTIntentService");
    }

    /** Calls the callback of the SDK message the intent carries. */
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return;
        }
        switch (extras.getInt(CoreManager.KEY_ACTION)) {
            case CoreManager.ACTION_MESSAGE:
                onReceiveMessageData(this, extras);
                break;
            case CoreManager.ACTION_ONLINE_STATE:
                onReceiveOnlineState(this, Boolean.parseBoolean(extras.getString("online")));
                break;
            case CoreManager.ACTION_NOTIFICATION_CLICKED:
                onNotificationMessageClicked(this, extras);
                break;
            case CoreManager.ACTION_COMMAND_RESULT:
                onReceiveCommandResult(this, extras);
                break;
            default:
                break;
        }
    }

    /** A push message for the app: task id, message id, payload and package. */
    public void onReceiveMessageData(Context context, Bundle message) {
    }

    public void onReceiveOnlineState(Context context, boolean online) {
    }

    public void onNotificationMessageClicked(Context context, Bundle message) {
    }

    /** The result of one of the app's commands: its request id and result code. */
    public void onReceiveCommandResult(Context context, Bundle result) {
    }
}
