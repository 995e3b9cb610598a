/*
 * Turns a ListCommand's topics and aliases into subscribe and unsubscribe work. Each entry is
 * sorted by its leading flag and the flag is removed. Topic lists update PushManager's topic set
 * at once. The result is then reported under the command's tag, and TopicSubscribeTask or
 * TopicUnsubscribeTask runs on TaskExecutor. These tasks get the handler's context through the
 * static accessors.
 */
package com.vivo.push.handler;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.AbstractPushCommand;
import com.vivo.push.PushManager;
import com.vivo.push.TaskExecutor;
import com.vivo.push.command.ListCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class TopicSyncHandler extends PushBaseHandler {
    public TopicSyncHandler(AbstractPushCommand pushCommand) {
        super(pushCommand);
    }

    // Gives the subscribe and unsubscribe tasks access to the handler's context
    public static Context getContext(TopicSyncHandler handler) {
        return handler.context;
    }

    /**
     * Returns the same context as getContext.
     */
    public static Context getTaskContext(TopicSyncHandler handler) {
        return handler.context;
    }

    @Override
    public final void execute(AbstractPushCommand pushCommand) {
        ListCommand listCommand = (ListCommand) pushCommand;
        List topicSet = listCommand.getTopics();
        List<String> aliasList = listCommand.getAliases();
        List<String> subscribeTopicList = new ArrayList<>();
        List<String> unsubscribeTopicList = new ArrayList<>();
        List<String> subscribeAliasList = new ArrayList<>();
        List<String> unsubscribeAliasList = new ArrayList<>();
        // The command type serves as the request id that is reported and passed to both tasks.
        int requestId = listCommand.getType();
        String taskId = listCommand.getTag();
        String subscribeFlag = StringDecoder.decode("").intern();
        String unsubscribeFlag = StringDecoder.decode("").intern();
        // The unsubscribe flag is tested first, so an entry starting with both flags counts as an
        // unsubscribe, and an entry starting with neither is dropped. replace removes every
        // occurrence of the flag, not only the leading one.
        if (topicSet != null) {
            Iterator<String> topicIterator = topicSet.iterator();
            while (topicIterator.hasNext()) {
                String topic = topicIterator.next();
                if (topic.startsWith(unsubscribeFlag)) {
                    unsubscribeTopicList.add(topic.replace(unsubscribeFlag, ""));
                } else if (topic.startsWith(subscribeFlag)) {
                    subscribeTopicList.add(topic.replace(subscribeFlag, ""));
                }
            }
        }
        if (aliasList != null) {
            for (String alias : aliasList) {
                if (alias.startsWith(unsubscribeFlag)) {
                    unsubscribeAliasList.add(alias.replace(unsubscribeFlag, ""));
                } else if (alias.startsWith(subscribeFlag)) {
                    subscribeAliasList.add(alias.replace(subscribeFlag, ""));
                }
            }
        }
        // The subscribe step runs if either list is non-empty. For example, with one alias and no
        // topics the report uses 10000 and the topic set is left unchanged. With only topics, the
        // report uses requestId.
        if (subscribeTopicList.size() > 0 || subscribeAliasList.size() > 0) {
            if (subscribeTopicList.size() > 0) {
                PushManager.getInstance().addTopics(subscribeTopicList);
            }
            PushManager.getInstance().reportResult(listCommand.getTag(), subscribeAliasList.size() > 0 ? 10000 : requestId);
            TaskExecutor.execute(new TopicSubscribeTask(this, requestId, subscribeTopicList, subscribeAliasList, taskId));
        }
        // Unlike subscribe, unsubscribe always reports requestId, even when only aliases are
        // present.
        if (unsubscribeTopicList.size() > 0 || unsubscribeAliasList.size() > 0) {
            if (unsubscribeTopicList.size() > 0) {
                PushManager.getInstance().removeTopics(unsubscribeTopicList);
            }
            PushManager.getInstance().reportResult(listCommand.getTag(), requestId);
            TaskExecutor.execute(new TopicUnsubscribeTask(this, requestId, unsubscribeTopicList, unsubscribeAliasList, taskId));
        }
    }
}
