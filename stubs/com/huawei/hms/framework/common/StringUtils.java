package com.huawei.hms.framework.common;

import java.nio.charset.StandardCharsets;

/** Stand-in for the vendor network framework's string helpers. */
public class StringUtils {
    /** Keeps the first and last quarter of a message and masks the rest. */
    public static String anonymizeMessage(String message) {
        if (message == null || message.length() < 4) {
            return message;
        }
        int keep = message.length() / 4;
        StringBuilder sb = new StringBuilder(message.substring(0, keep));
        for (int i = keep; i < message.length() - keep; i++) {
            sb.append('*');
        }
        return sb.append(message.substring(message.length() - keep)).toString();
    }

    public static String byte2Str(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }
}
