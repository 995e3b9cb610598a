package com.meizu.cloud.pushsdk.platform.message;

import java.io.Serializable;

import org.json.JSONObject;

/** The answer to a push request: a code, a message and, in a server answer, a value object. */
public abstract class BasicPushStatus implements Serializable {
    private String code;
    private String message;

    public BasicPushStatus() {
    }

    /** Reads a server answer: {"code": .., "message": .., "value": {..}}. */
    public BasicPushStatus(String json) {
        try {
            JSONObject answer = new JSONObject(json);
            code = answer.optString("code");
            message = answer.optString("message");
            JSONObject value = answer.optJSONObject("value");
            if (value != null) {
                parseValue(value);
            }
        } catch (Exception e) {
            message = json;
        }
    }

    abstract void parseValue(JSONObject value);

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message=" + message + "}";
    }
}
