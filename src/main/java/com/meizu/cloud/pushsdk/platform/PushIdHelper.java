package com.meizu.cloud.pushsdk.platform;

/** A push id may carry a version prefix before '|'; the id proper follows it. */
public class PushIdHelper {
    public static String parsePushId(String pushId) {
        if (pushId == null) {
            return null;
        }
        return pushId.substring(pushId.indexOf('|') + 1);
    }
}
