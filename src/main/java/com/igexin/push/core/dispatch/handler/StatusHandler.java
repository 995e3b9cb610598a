package com.igexin.push.core.dispatch.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.CoreManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushRouter;
import com.igexin.push.core.dispatch.Action;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.packet.ExtraDataPacket;

import org.json.JSONObject;

/**
 * A push message from the server: a message with actions runs them (a notification, a click action);
 * any other goes to the app's message callback.
 */
public final class StatusHandler extends Action {
    @Override
    public boolean handle(Object args) {
        if (!(args instanceof ExtraDataPacket) || !(((ExtraDataPacket) args).payload instanceof String)) {
            return false;
        }
        String payload = (String) ((ExtraDataPacket) args).payload;
        try {
            JSONObject json = new JSONObject(payload);
            PushTaskBean task = new PushTaskBean();
            task.setTaskId(json.optString(StringDecoder._se_v1("").intern()));
            task.setMessageId(json.optString(StringDecoder._se_v1("").intern()));
            task.setAppid(PushConfig.appId);
            if (!PushRouter.getInstance().routeTask(json, task)) {
                CoreManager.getInstance().forward(task.getTaskId(), task.getMessageId(), payload, PushConfig.appContext.getPackageName());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
