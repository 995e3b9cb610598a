/*
 * Each getInstance call creates a new manager and a new RsaSigner over the application context;
 * nothing is cached between calls.
 */
package com.vivo.push.security;

import android.content.Context;

/** Holds the app's device-key signer. */
public final class PushClientManager {
    private final Signer codec;

    private PushClientManager(Context context) {
        this.codec = new RsaSigner(context);
    }

    public static PushClientManager getInstance(Context context) {
        return new PushClientManager(context.getApplicationContext());
    }

    public Signer getCodec() {
        return codec;
    }
}
