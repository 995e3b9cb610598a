/*
 * Reads both switches from a server answer's value object; BasicPushStatus parses code and message
 * and calls parseValue only when that object is present.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

/** The app's push switches as the push service reports them: notification and through messages. */
public class PushSwitchStatus extends BasicPushStatus {
    /**
     * No initializer: one here would run after super(json) and reset what parseValue stored.
     */
    private boolean switchNotificationMessage;
    private boolean switchThroughMessage;

    public PushSwitchStatus(String json) {
        super(json);
    }

    @Override
    void parseValue(JSONObject value) {
        switchNotificationMessage = value.optBoolean("switchNotificationMessage");
        switchThroughMessage = value.optBoolean("switchThroughMessage");
    }

    public boolean isSwitchNotificationMessage() {
        return switchNotificationMessage;
    }

    public boolean isSwitchThroughMessage() {
        return switchThroughMessage;
    }
}
