package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

/** A message's display window: whether it has one, and its start and end times in epoch milliseconds. */
public class TimeDisplaySetting {
    private final boolean timeDisplay;
    private final String startShowTime;
    private final String endShowTime;

    public TimeDisplaySetting(JSONObject json) {
        timeDisplay = json.optBoolean("time_display");
        startShowTime = json.optString("start_time");
        endShowTime = json.optString("end_time");
    }

    public boolean isTimeDisplay() {
        return timeDisplay;
    }

    public String getStartShowTime() {
        return startShowTime;
    }

    public String getEndShowTime() {
        return endShowTime;
    }
}
