/*
 * Signs parameters as lower-case hex MD5 over the key=value pairs in key order, joined with no
 * separator, then the app key.
 */
package com.meizu.cloud.pushsdk.platform;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/** Signs request parameters: MD5 (hex) of the sorted key=value pairs followed by the app key. */
public class SignUtils {
    public static String getSignature(Map<String, String> params, String appKey) {
        StringBuilder text = new StringBuilder();
        // Sorting makes the result independent of map order: {b=2, a=1} with key k hashes
        // "a=1b=2k".
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            text.append(param.getKey()).append('=').append(param.getValue());
        }
        text.append(appKey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // Two hex digits per byte, so the 16-byte digest gives 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
