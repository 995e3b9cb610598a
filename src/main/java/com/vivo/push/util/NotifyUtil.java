/*
 * Sends an outcome code to the push service as a params command through the push manager; the
 * Context overload first builds the params from the message id and the app's key.
 */
package com.vivo.push.util;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushManager;
import com.vivo.push.command.ParamsCommand;

import java.util.HashMap;

/** Reports a message's outcome code to the system push service. */
public final class NotifyUtil {
    private NotifyUtil() {
    }

    public static void report(long code, HashMap<String, String> params) {
        ParamsCommand command = new ParamsCommand(code);
        command.setParams(params);
        PushManager.getInstance().sendCommand(command);
    }

    public static void report(Context context, long msgId, long code) {
        HashMap<String, String> params = new HashMap<>();
        // The message id is always sent; the app key goes in only when the app has a non-empty
        // one, so the map holds one or two entries.
        params.put(StringDecoder._se_v1("").intern(), String.valueOf(msgId));
        String appKey = AppUtil.getAppKey(context, context.getPackageName());
        if (!TextUtils.isEmpty(appKey)) {
            params.put(StringDecoder._se_v1("").intern(), appKey);
        }
        report(code, params);
    }
}
