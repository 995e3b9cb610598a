/*
 * Holds one push task's ids, a stop flag and its actions, each looked up by its own action id; the
 * running and previous action ids shift together, so action handlers can tell which action ran
 * before.
 */
package com.igexin.push.extension.mod;

import java.util.HashMap;
import java.util.Map;

/** A push task: its ids, its actions by action id, and the action that runs now. */
public class PushTaskBean {
    private String taskId;
    private String messageId;
    private String appid;
    private String id;
    /**
     * Both action ids start at 0, so after the first setCurrentActionid the previous id reads 0.
     */
    private int currentActionid;
    private int perActionid;
    private boolean stop;
    private final Map<String, BaseActionBean> actions = new HashMap<>();

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCurrentActionid() {
        return currentActionid;
    }

    /** Makes the given action the running one; the one that ran before becomes the previous action. */
    public void setCurrentActionid(int currentActionid) {
        // This must come before the next assignment, or the previous id would equal the new one:
        // with current 2, setting 5 leaves previous 2 and current 5.
        this.perActionid = this.currentActionid;
        this.currentActionid = currentActionid;
    }

    public int getPerActionid() {
        return perActionid;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public void putBaseAction(BaseActionBean action) {
        // An action with an id already present replaces the older one.
        actions.put(action.getActionId(), action);
    }

    public BaseActionBean getBaseAction(String actionId) {
        return actions.get(actionId);
    }
}
