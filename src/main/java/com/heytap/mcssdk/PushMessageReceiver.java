package com.heytap.mcssdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the push service app's intents (declared in the manifest) and hands them to PushService. */
public class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushService.getInstance().processMessage(context, intent);
    }
}
