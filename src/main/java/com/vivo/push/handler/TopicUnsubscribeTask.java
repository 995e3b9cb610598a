/*
 * Unsubscribe result of a TopicSyncHandler: fixes the subscribe flag to false and takes its
 * context from getTaskContext.
 */
package com.vivo.push.handler;

import java.util.List;

final class TopicUnsubscribeTask extends TopicResultTask {
    TopicUnsubscribeTask(TopicSyncHandler handler, int code, List<String> succeeded, List<String> failed, String requestId) {
        super(handler, TopicSyncHandler.getTaskContext(handler), false, code, succeeded, failed, requestId);
    }
}
