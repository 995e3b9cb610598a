/*
 * Turns JSON text into a MessageV3: top-level fields give the origin data, and the nested content
 * object is passed on as text. Malformed text yields null. Absent fields become empty strings, or
 * 0 for the delay. A missing upload_package falls back to package.
 */
package com.meizu.cloud.pushsdk.handler;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads a whole message sent as JSON text: its origin fields and its content object. */
public class MessageParser {
    public static MessageV3 parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            JSONObject content = json.optJSONObject("content");
            return MessageV3.parse(json.optString("package"), json.optString("upload_package", json.optString("package")),
                    json.optString("push_timestamp"), json.optString("device_id"), json.optString("task_id"),
                    json.optString("seq_id"), content == null ? null : content.toString(),
                    json.optString("statistics"), json.optLong("delayed_report_millis"));
        } catch (JSONException e) {
            return null;
        }
    }
}
