package com.vivo.push.sdk;

import com.vivo.push.util.PushLogger;

/** The channel's own components: told when the push service switches the receiver off. */
public final class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    /** Commands now come only through CommandService. */
    public void onReceiverDisabled() {
        PushLogger.info(SdkManager.class.getSimpleName(), CommandReceiver.class.getName());
    }
}
