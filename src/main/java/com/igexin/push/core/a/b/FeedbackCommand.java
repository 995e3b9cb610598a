/*
 * Handles a feedback command. When the action field matches, it reads the target, task id, action
 * id, result and timestamp. It delivers them in-process as a FeedbackCmdMessage if the target is
 * this client, and in every matching case broadcasts them to the app in an intent.
 */
package com.igexin.push.core.a.b;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.push.core.CoreManager;
import com.igexin.push.core.PushConfig;
import com.igexin.sdk.message.FeedbackCmdMessage;

import org.json.JSONObject;

public final class FeedbackCommand extends ServerCommand {
    @Override
    public final boolean apply(Object obj, JSONObject jsonObject) {
        String timestampKey = StringDecoder._se_v1("").intern();
        String resultKey = StringDecoder._se_v1("").intern();
        String actionIdKey = StringDecoder._se_v1("").intern();
        String taskIdKey = StringDecoder._se_v1("").intern();
        String targetKey = StringDecoder._se_v1("").intern();
        String actionKey = StringDecoder._se_v1("").intern();
        try {
            if (jsonObject.has(actionKey) && jsonObject.getString(actionKey).equals(StringDecoder._se_v1("").intern())) {
                String target = jsonObject.getString(targetKey);
                String taskId = jsonObject.getString(taskIdKey);
                String actionId = jsonObject.getString(actionIdKey);
                String result = jsonObject.getString(resultKey);
                // All five fields are read before anything is sent, so a missing or non-numeric
                // one throws and neither the delivery nor the broadcast happens.
                long timestamp = jsonObject.getLong(timestampKey);
                LogHelper.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(target).append(StringDecoder._se_v1("").intern()).append(taskId).append(StringDecoder._se_v1("").intern()).append(actionId).toString());
                CoreManager manager = CoreManager.getInstance();
                String currentId = PushConfig.clientId;
                // only the matching target also gets the message delivered in-process
                if (currentId != null && currentId.equals(target)) {
                    Bundle bundle = new Bundle();
                    // The action key doubles as the bundle key for the numeric message code: 10010
                    // for the in-process delivery and 10006 for the broadcast.
                    bundle.putInt(actionKey, 10010);
                    bundle.putSerializable(StringDecoder._se_v1("").intern(), new FeedbackCmdMessage(taskId, actionId, result, timestamp, 10006));
                    manager.deliver(bundle);
                }
                // The broadcast goes out whether or not the target matched this client, and each
                // field's JSON key is reused as its extra name.
                Intent intent = CoreManager.broadcastIntent();
                Bundle bundle2 = new Bundle();
                bundle2.putInt(actionKey, 10006);
                bundle2.putString(targetKey, target);
                bundle2.putString(taskIdKey, taskId);
                bundle2.putString(actionIdKey, actionId);
                bundle2.putString(resultKey, result);
                bundle2.putLong(timestampKey, timestamp);
                intent.putExtras(bundle2);
                PushConfig.context.sendBroadcast(intent);
            }
        } catch (Exception e) {
        }
        // Exceptions are dropped without logging, and the command is reported handled either way.
        return true;
    }
}
