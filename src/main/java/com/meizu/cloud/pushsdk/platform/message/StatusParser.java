package com.meizu.cloud.pushsdk.platform.message;

/** Reads the status answers the push service sends as JSON text. */
public class StatusParser {
    public static RegisterStatus parseRegisterStatus(String json) {
        return new RegisterStatus(json);
    }

    public static PushSwitchStatus parsePushSwitchStatus(String json) {
        return new PushSwitchStatus(json);
    }
}
