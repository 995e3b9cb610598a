package com.igexin.base.util;

import java.security.MessageDigest;

/** Derives the SDK's keys from configured strings and key material. */
public final class ConfigReader {
    private ConfigReader() {
    }

    /** A key candidate made from a configured string: the MD5 of it, in hex. */
    public static String hashString(String text) {
        return StringUtil.getMD5(text);
    }

    /** The RC4 key the server's key material stands for: the MD5 of the material. */
    public static byte[] parseKey(byte[] material) {
        try {
            return MessageDigest.getInstance("MD5").digest(material);
        } catch (Exception e) {
            return null;
        }
    }
}
