package com.igexin.push.extension.mod;

import org.json.JSONObject;

/** A handler of one action type of push messages: it reads the action from JSON, checks it, and runs it. */
public interface PushMessageInterface {
    enum ActionPrepareState {
        success, stop
    }

    BaseActionBean parseAction(JSONObject json);

    ActionPrepareState prepareExecuteAction(PushTaskBean task, BaseActionBean action);

    boolean executeAction(PushTaskBean task, BaseActionBean action);
}
