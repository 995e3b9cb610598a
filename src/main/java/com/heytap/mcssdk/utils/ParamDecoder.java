package com.heytap.mcssdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Decodes an intent extra of the push service app, which sends each value Base64-encoded (UTF-8). */
public class ParamDecoder {
    public static String decode(String value) {
        if (value == null) {
            return null;
        }
        return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
