package com.xiaomi.push;

import java.nio.charset.StandardCharsets;

/** Text of a record to UTF-8 bytes and back. */
public class TextCodec {
    public static byte[] stringToBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static String bytesToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
