package com.igexin.kit.codec;

import android.util.Base64;

/** The stored form of a pending message's payload: Base64 of its bytes. */
public final class ConfigReader {
    private ConfigReader() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
