package com.igexin.push.util;

import com.igexin.push.core.PushConfig;

/** Who the auth token speaks for: the app id. */
public final class AuthInfo {
    private AuthInfo() {
    }

    public static String getTag() {
        return PushConfig.appId;
    }
}
