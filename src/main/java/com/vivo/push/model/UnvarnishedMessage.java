/*
 * Parses a data message from JSON in its constructor and writes it back with unpackToJson; the
 * message id is outside the JSON and is set through setMsgId.
 */
package com.vivo.push.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** A pass-through (data) message: its text, target and parameters, in JSON on the wire. */
public final class UnvarnishedMessage {
    private long msgId;
    private int targetType;
    private String tragetContent;
    private String message;
    private Map<String, String> params;

    public UnvarnishedMessage(String json) {
        try {
            JSONObject object = new JSONObject(json);
            this.targetType = object.optInt("targetType");
            this.tragetContent = object.optString("targetContent", null);
            this.message = object.optString("message", null);
            this.params = JsonFields.readMap(object.optJSONObject("params"));
        } catch (JSONException e) {
            // Text that is not a JSON object becomes the message as is, leaving targetType 0 and
            // tragetContent and params null; for example the text hello gives the message hello.
            this.message = json;
        }
    }

    public String unpackToJson() {
        try {
            // A null params map is written as an empty object and null strings are left out; any
            // JSONException yields null.
            return new JSONObject().put("targetType", targetType).put("targetContent", tragetContent)
                    .put("message", message).put("params", JsonFields.writeMap(params)).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTragetContent() {
        return tragetContent;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
