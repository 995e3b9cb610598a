package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

/** A message's notification style: base style and inner layout codes. */
public class NotificationStyle {
    private final int baseStyle;
    private final int innerStyle;

    public NotificationStyle(JSONObject json) {
        baseStyle = json.optInt("base_style");
        innerStyle = json.optInt("inner_style");
    }

    public int getBaseStyle() {
        return baseStyle;
    }

    public int getInnerStyle() {
        return innerStyle;
    }
}
