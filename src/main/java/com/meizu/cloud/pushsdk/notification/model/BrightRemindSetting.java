package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

/** Whether a message is shown only while the screen is on. */
public class BrightRemindSetting {
    private final boolean brightRemind;

    public BrightRemindSetting(JSONObject json) {
        brightRemind = json.optBoolean("bright_remind");
    }

    public boolean getIsBrightRemind() {
        return brightRemind;
    }
}
