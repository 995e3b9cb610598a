package com.igexin.push.core.dispatch.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.CoreManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushRouter;
import com.igexin.push.core.dispatch.Action;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.packet.ExtraDataPacket;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A packet of the server: a command that the command registry names goes to its handler; a push
 * message with actions runs them (a notification, a click action); any other goes to the app's
 * message callback.
 */
public final class StatusHandler extends Action {
    /** The command registry: the server's commands by name, each with its handler. */
    public static final Map<String, com.igexin.push.core.a.b.ServerCommand> commands = new HashMap<>();

    static {
        commands.put(StringDecoder._se_v1("").intern(), new com.igexin.push.core.a.b.RedirectCommand());
        commands.put(StringDecoder._se_v1("").intern(), new com.igexin.push.core.a.b.ChannelCommand());
        commands.put(StringDecoder._se_v1("").intern(), new com.igexin.push.core.a.b.FeedbackCommand());
        commands.put(StringDecoder._se_v1("").intern(), new com.igexin.push.core.a.b.MessageResultCommand());
        commands.put(StringDecoder._se_v1("").intern(), new com.igexin.push.core.a.b.CommandResultCommand());
    }

    @Override
    public boolean handle(Object args) {
        if (!(args instanceof ExtraDataPacket) || !(((ExtraDataPacket) args).payload instanceof String)) {
            return false;
        }
        String payload = (String) ((ExtraDataPacket) args).payload;
        try {
            JSONObject json = new JSONObject(payload);
            String actionKey = StringDecoder._se_v1("").intern();
            com.igexin.push.core.a.b.ServerCommand command = json.has(actionKey) ? commands.get(json.getString(actionKey)) : null;
            if (command != null) {
                return command.apply(args, json);
            }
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
