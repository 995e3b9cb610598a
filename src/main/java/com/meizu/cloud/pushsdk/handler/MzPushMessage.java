package com.meizu.cloud.pushsdk.handler;

import org.json.JSONObject;

/** The message as the app's callback sees it: its self-defined content is the parameters as JSON. */
public class MzPushMessage {
    private String selfDefineContentString;

    public static MzPushMessage fromMessageV3(MessageV3 message) {
        MzPushMessage pushMessage = new MzPushMessage();
        pushMessage.selfDefineContentString = new JSONObject(message.getParamsMap()).toString();
        return pushMessage;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }
}
