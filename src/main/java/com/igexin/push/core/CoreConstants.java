package com.igexin.push.core;

import com.igexin.sdk.PushService;

/** Names the SDK looks components up by. */
public final class CoreConstants {
    public static String serviceClassName = PushService.class.getName();

    private CoreConstants() {
    }
}
