/*
 * Holds a notification's task id, title, content and parameter map as received. Because the class
 * is Serializable, the map it is given must be serializable too for the whole object to serialize.
 */
package com.meizu.cloud.pushsdk.notification;

import java.io.Serializable;
import java.util.Map;

/** A notification message as the device push service hands it over (serialized). */
public class MPushMessage implements Serializable {
    private final String taskId;
    public final String title;
    public final String content;
    public final Map<String, String> params;

    public MPushMessage(String taskId, String title, String content, Map<String, String> params) {
        this.taskId = taskId;
        this.title = title;
        this.content = content;
        this.params = params;
    }

    public String getTaskId() {
        return taskId;
    }
}
