/*
 * Subscribe result of a TagSyncCommand: fixes the subscribe flag to true and takes that handler's
 * context.
 */
package com.vivo.push.handler;

import java.util.List;

final class TopicAddTask extends TopicResultTask {
    TopicAddTask(TagSyncCommand handler, int code, List<String> succeeded, List<String> failed, String requestId) {
        super(handler, TagSyncCommand.getContext(handler), true, code, succeeded, failed, requestId);
    }
}
