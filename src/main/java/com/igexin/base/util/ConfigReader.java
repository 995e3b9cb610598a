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

    /** A body as it is posted: Base64 of the bytes. */
    public static byte[] encode(byte[] data) {
        return com.igexin.base64.HostResolver.encode(data);
    }

    /** The RC4 key the server's key material stands for: the MD5 of the material. */
    public static byte[] parseKey(byte[] material) {
        try {
            return MessageDigest.getInstance("MD5").digest(material);
        } catch (Exception e) {
            return null;
        }
    }

    /** A config the server sealed for this device: opened with the SDK's public key and the device key. */
    public static byte[] decrypt(byte[] data) {
        return com.igexin.push.util.SecurityHelper.decryptWithPublicKey(data, com.igexin.push.util.SecurityHelper.getDeviceKey());
    }

    /** The stored text, or the fallback when there is none. */
    public static String decode(String text, String fallback) {
        return text == null ? fallback : text;
    }

    /** Whether both texts are equal, two missing ones included. */
    public static boolean equalsSafe(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** A new install id. */
    public static String readConfig() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }
}
