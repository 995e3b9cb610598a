/*
 * Translates broadcast intents into messages on a caller-supplied Handler. A registered receiver
 * checks the intent action against three decoded action strings and forwards the intent's extras
 * Bundle as message 101, 102 or 103 respectively.
 */
package com.huawei.hms.availableupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ui.SafeIntent;

public class ActionReceiver extends BroadcastReceiver {

    /**
     * Target for every forwarded message. It is set once by the constructor and used on each
     * broadcast without a null check.
     */
    public Handler handler;

    public ActionReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Any action matching none of the three strings is ignored. A matching action whose intent
        // has no extras is also dropped without a message.
        SafeIntent safeIntent = new SafeIntent(intent);
        String action = safeIntent.getAction();
        if (StringDecoder._se_v1("").intern().equals(action)) {
            Bundle bundle = safeIntent.getExtras();
            if (bundle == null) {
                return;
            }
            Message msg = new Message();
            msg.what = 101;
            msg.obj = bundle;
            handler.sendMessage(msg);
            return;
        }
        if (StringDecoder._se_v1("").intern().equals(action)) {
            Bundle bundle = safeIntent.getExtras();
            if (bundle == null) {
                return;
            }
            Message msg = new Message();
            msg.what = 102;
            msg.obj = bundle;
            handler.sendMessage(msg);
            return;
        }
        if (StringDecoder._se_v1("").intern().equals(action)) {
            Bundle bundle = safeIntent.getExtras();
            if (bundle == null) {
                return;
            }
            Message msg = new Message();
            msg.what = 103;
            msg.obj = bundle;
            handler.sendMessage(msg);
        }
    }
}
