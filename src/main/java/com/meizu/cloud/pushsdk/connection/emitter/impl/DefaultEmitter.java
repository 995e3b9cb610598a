package com.meizu.cloud.pushsdk.connection.emitter.impl;

import com.meizu.cloud.pushsdk.connection.emitter.Emitter;

/** The emitter the SDK uses: posts through the SDK's HTTP client. */
public class DefaultEmitter extends Emitter {
    public DefaultEmitter(Emitter.Builder builder) {
        super(builder);
    }
}
