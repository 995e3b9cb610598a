package com.vivo.push.util;

import android.util.Base64;

import java.security.PublicKey;

public final class PushStringUtil {
    private PushStringUtil() {
    }

    /** A public key as Base64 text (X.509), or null. */
    public static String toText(PublicKey key) {
        return key == null ? null : Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
    }
}
