/*
 * Unsubscribe result of a TagSyncCommand: fixes the subscribe flag to false and takes its context
 * from getOuterContext.
 */
package com.vivo.push.handler;

import java.util.List;

final class TopicRemoveTask extends TopicResultTask {
    TopicRemoveTask(TagSyncCommand handler, int code, List<String> succeeded, List<String> failed, String requestId) {
        super(handler, TagSyncCommand.getOuterContext(handler), false, code, succeeded, failed, requestId);
    }
}
