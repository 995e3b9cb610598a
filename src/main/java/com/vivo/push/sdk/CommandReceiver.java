/*
 * Passes each broadcast straight to PushManager.onIntent, which decodes the command and runs its
 * handler synchronously within onReceive on the main thread.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.PushManager;

/** Takes the system push service's command broadcasts. */
public final class CommandReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushManager.getInstance().onIntent(context, intent);
    }
}
