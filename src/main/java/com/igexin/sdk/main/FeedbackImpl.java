/*
 * Builds a JSON record of what became of a pushed task and queues it with the push core as a
 * pending upstream message. The record holds the task id, message id, app id, action id, result
 * and send time, each under a key from the decoder. The shorter overload fills in a default result
 * from the decoder. The call counts as sent only when sendPending returns 0. An exception while
 * filling the JSON returns false before anything is queued.
 */
package com.igexin.sdk.main;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushActions;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

/** Reports to the server what became of a push message (shown, clicked, an action's result). */
public final class FeedbackImpl {
    private static final FeedbackImpl INSTANCE = new FeedbackImpl();

    public static FeedbackImpl getInstance() {
        return INSTANCE;
    }

    public boolean feedbackMessageAction(PushTaskBean task, String actionId) {
        return feedbackMessageAction(task, actionId, StringDecoder._se_v1("").intern());
    }

    /** Sends the feedback as a pending upstream message. */
    public boolean feedbackMessageAction(PushTaskBean task, String actionId, String result) {
        // One reading of the clock goes both into the JSON, as text, and to sendPending, as a
        // long, so both carry the same moment.
        long now = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            json.put(StringDecoder._se_v1("").intern(), task.getTaskId());
            json.put(StringDecoder._se_v1("").intern(), task.getMessageId());
            json.put(StringDecoder._se_v1("").intern(), task.getAppid());
            json.put(StringDecoder._se_v1("").intern(), actionId);
            json.put(StringDecoder._se_v1("").intern(), result);
            json.put(StringDecoder._se_v1("").intern(), String.valueOf(now));
        } catch (Exception e) {
            return false;
        }
        return PushActions.sendPending(json.toString(), now) == 0;
    }
}
