/*
 * Splits a ListCommand's two item lists into added and removed topics by prefix, updates
 * PushManager's topics, reports a result code under the command's tag, and hands each outcome to a
 * background task. The topic list is treated as succeeded items and the alias list as failed ones.
 * An item that matches neither prefix is dropped.
 */
package com.vivo.push.handler;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.AbstractPushCommand;
import com.vivo.push.PushManager;
import com.vivo.push.TaskExecutor;
import com.vivo.push.command.ListCommand;

import java.util.ArrayList;
import java.util.List;

final class TagSyncCommand extends PushBaseHandler {
    public TagSyncCommand(AbstractPushCommand pushCommand2) {
        super(pushCommand2);
    }

    /**
     * Both static accessors return the same context field of the given handler.
     */
    public static Context getContext(TagSyncCommand tagSyncCommand) {
        return tagSyncCommand.context;
    }

    public static Context getOuterContext(TagSyncCommand tagSyncCommand) {
        return tagSyncCommand.context;
    }

    @Override
    public final void execute(AbstractPushCommand pushCommand2) {
        ListCommand listCommand = (ListCommand) pushCommand2;
        List<String> successItems = listCommand.getTopics();
        List<String> failedItems = listCommand.getAliases();
        List addedTopics = new ArrayList();
        List removedTopics = new ArrayList();
        List failedAddTopics = new ArrayList();
        List failedRemoveTopics = new ArrayList();
        int resultCode = listCommand.getType();
        String requestId = listCommand.getTag();
        String addPrefix = StringDecoder._se_v1("").intern();
        String removePrefix = StringDecoder._se_v1("").intern();
        // Items are sorted by prefix; the prefix is stripped before storing.
        if (successItems != null) {
            for (String item : successItems) {
                // The remove prefix is tested first, so an item that starts with both prefixes is
                // filed as a removal.
                if (item.startsWith(removePrefix)) {
                    removedTopics.add(item.replace(removePrefix, ""));
                } else if (item.startsWith(addPrefix)) {
                    addedTopics.add(item.replace(addPrefix, ""));
                }
            }
        }
        if (failedItems != null) {
            for (String item : failedItems) {
                if (item.startsWith(removePrefix)) {
                    failedRemoveTopics.add(item.replace(removePrefix, ""));
                } else if (item.startsWith(addPrefix)) {
                    failedAddTopics.add(item.replace(addPrefix, ""));
                }
            }
        }
        // For example, success [addPrefix+news] and failed [addPrefix+sport] give added [news] and
        // failed-add [sport]: news is added to PushManager, the result is reported as 10000
        // because an add failed, and TopicAddTask receives both lists.
        if (addedTopics.size() > 0 || failedAddTopics.size() > 0) {
            if (addedTopics.size() > 0) {
                PushManager.getInstance().addTopics(addedTopics);
            }
            PushManager.getInstance().reportResult(listCommand.getTag(), failedAddTopics.size() > 0 ? 10000 : resultCode);
            TaskExecutor.execute(new TopicAddTask(this, resultCode, addedTopics, failedAddTopics, requestId));
        }
        // Unlike the add path, the remove path reports the raw result code even when some removals
        // failed. If both paths run, reportResult is called twice with the same tag.
        if (removedTopics.size() > 0 || failedRemoveTopics.size() > 0) {
            if (removedTopics.size() > 0) {
                PushManager.getInstance().removeTopics(removedTopics);
            }
            PushManager.getInstance().reportResult(listCommand.getTag(), resultCode);
            TaskExecutor.execute(new TopicRemoveTask(this, resultCode, removedTopics, failedRemoveTopics, requestId));
        }
    }
}
