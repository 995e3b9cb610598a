package com.igexin.push.core;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.a.c.CancelNotificationAction;
import com.igexin.push.core.action.handler.AppLaunchAction;
import com.igexin.push.core.action.handler.IntentUriAction;
import com.igexin.push.core.action.handler.UrlIntentAction;
import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The action registry: the handler of each action type, and the push tasks whose actions run.
 * A task's action runs when it is routed to by its id (the first one, a click, or the next one named
 * by the action before).
 */
public final class PushRouter {
    private static final PushRouter INSTANCE = new PushRouter();
    /** Handlers by action type. */
    public final Map<String, PushMessageInterface> handlers = new HashMap<>();
    /** Running tasks by task id and message id. */
    public final Map<String, PushTaskBean> tasks = new HashMap<>();

    private PushRouter() {
        // each under the action type its parser sets
        handlers.put(StringDecoder.decode("").intern(), new AppLaunchAction());
        handlers.put(StringDecoder.decode("").intern(), new IntentUriAction());
        handlers.put(StringDecoder.decode("").intern(), new CancelNotificationAction());
        handlers.put(StringDecoder.decode("").intern(), new UrlIntentAction());
    }

    public static PushRouter getInstance() {
        return INSTANCE;
    }

    public static boolean isRunning() {
        return !INSTANCE.tasks.isEmpty();
    }

    public void shutdown() {
        tasks.clear();
    }

    /** Reads a task's actions, keeps the task and runs its first action; false when it has none. */
    public boolean routeTask(JSONObject json, PushTaskBean task) {
        JSONArray actions = json.optJSONArray(StringDecoder._se_v1("").intern());
        if (actions == null || actions.length() == 0) {
            return false;
        }
        String first = null;
        for (int i = 0; i < actions.length(); i++) {
            JSONObject action = actions.optJSONObject(i);
            PushMessageInterface handler = action == null ? null : handlers.get(action.optString(StringDecoder._se_v1("").intern()));
            BaseActionBean bean = handler == null ? null : handler.parseAction(action);
            if (bean != null) {
                task.putBaseAction(bean);
                first = first == null ? bean.getActionId() : first;
            }
        }
        if (first == null) {
            return false;
        }
        tasks.put(PushDispatcher.join(task.getTaskId(), task.getMessageId()), task);
        return routeMessage(task.getTaskId(), task.getMessageId(), first);
    }

    /** Runs one action of a kept task, if the task still runs and its handler is ready. */
    public boolean routeMessage(String taskId, String messageId, String actionId) {
        PushTaskBean task = tasks.get(PushDispatcher.join(taskId, messageId));
        BaseActionBean action = task == null || task.isStop() ? null : task.getBaseAction(actionId);
        PushMessageInterface handler = action == null ? null : handlers.get(action.getType());
        if (handler == null) {
            return false;
        }
        try {
            task.setCurrentActionid(Integer.parseInt(actionId));
        } catch (NumberFormatException e) {
        }
        if (handler.prepareExecuteAction(task, action) != PushMessageInterface.ActionPrepareState.success) {
            return false;
        }
        return handler.executeAction(task, action);
    }

    /** A click or the app's feedback: runs the action the intent names. */
    public boolean dispatch(Intent intent) {
        return routeMessage(intent.getStringExtra(StringDecoder._se_v1("").intern()),
                intent.getStringExtra(StringDecoder._se_v1("").intern()),
                intent.getStringExtra(StringDecoder._se_v1("").intern()));
    }

    public void handleIntent(Intent intent) {
        dispatch(intent);
    }
}
