/*
 * Holds one result until run, then calls the handler's callback; subclasses fix the context and
 * direction, so TopicAddTask and TopicSubscribeTask report subscriptions and TopicRemoveTask and
 * TopicUnsubscribeTask report unsubscriptions.
 */
package com.vivo.push.handler;

import android.content.Context;

import java.util.List;

/** Tells the app's callback the result of a subscribe or unsubscribe request. */
abstract class TopicResultTask implements Runnable {
    private final PushBaseHandler handler;
    private final Context context;
    private final boolean subscribe;
    private final int code;
    private final List<String> succeeded;
    private final List<String> failed;
    private final String requestId;

    TopicResultTask(PushBaseHandler handler, Context context, boolean subscribe, int code, List<String> succeeded, List<String> failed, String requestId) {
        this.handler = handler;
        this.context = context;
        this.subscribe = subscribe;
        this.code = code;
        this.succeeded = succeeded;
        this.failed = failed;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        // The flag alone chooses the callback; the code, both lists and the request id pass
        // through unchanged, the lists by reference.
        if (subscribe) {
            handler.callback.onSubscribeResult(context, code, succeeded, failed, requestId);
        } else {
            handler.callback.onUnsubscribeResult(context, code, succeeded, failed, requestId);
        }
    }
}
