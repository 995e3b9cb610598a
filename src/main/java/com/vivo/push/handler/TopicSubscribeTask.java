/*
 * Subscribe result of a TopicSyncHandler: fixes the subscribe flag to true and takes that
 * handler's context.
 */
package com.vivo.push.handler;

import java.util.List;

final class TopicSubscribeTask extends TopicResultTask {
    TopicSubscribeTask(TopicSyncHandler handler, int code, List<String> succeeded, List<String> failed, String requestId) {
        super(handler, TopicSyncHandler.getContext(handler), true, code, succeeded, failed, requestId);
    }
}
