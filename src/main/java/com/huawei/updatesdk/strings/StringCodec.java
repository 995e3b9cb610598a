/*
 * String codec helpers: URL-encoding followed by substring replacements, hashing bytes or strings
 * into hex text, parsing hex text back into bytes, and checking a string's trimmed start and end
 * against markers. digestStringToHex encodes a string to bytes and hands them to digestToHex, and
 * digestToLowerHex lowercases that result. Failures are logged and return null.
 */
package com.huawei.updatesdk.strings;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.log.UpdateLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.IllegalFormatException;
import java.util.Locale;

public abstract class StringCodec {
    /**
     * A null input returns null. The URLEncoder output then goes through three replacements in
     * sequence, each applied to the previous result.
     */
    public static String urlEncode(String input) {
        if (input == null) {
            return null;
        }
        try {
            return URLEncoder.encode(input, StringDecoder._se_v1("").intern()).replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()).replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()).replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (UnsupportedEncodingException e) {
            UpdateLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return null;
        }
    }

    /**
     * The input bytes are hashed first, not just formatted. Each byte of the resulting digest is
     * then formatted with the decoded pattern. Any exception, including format errors, is logged
     * and gives null.
     */
    public static String digestToHex(byte[] hash) {
        String TAG = StringDecoder._se_v1("").intern();
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            digest.update(hash);
            StringBuilder stringBuilder = new StringBuilder(256);
            for (byte b : digest.digest()) {
                stringBuilder.append(String.format(Locale.ENGLISH, StringDecoder._se_v1("").intern(), new Object[]{Byte.valueOf(b)}));
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            UpdateLog.logError(TAG, StringDecoder._se_v1("").intern());
            return null;
        } catch (IllegalFormatException e2) {
            UpdateLog.logError(TAG, StringDecoder._se_v1("").intern());
            return null;
        } catch (Exception e3) {
            UpdateLog.logError(TAG, StringDecoder._se_v1("").intern());
            return null;
        }
    }

    public static String digestToLowerHex(String data) {
        String ret = digestStringToHex(data);
        // Lowercasing uses the device's default locale.
        return ret == null ? null : ret.toLowerCase(Locale.getDefault());
    }

    /**
     * Reads two characters per byte, high nibble first, and ignores an odd trailing character.
     * intVal must not be null.
     */
    public static byte[] hexToBytes(String intVal) {
        char[] cc = intVal.toCharArray();
        byte[] byteValue = new byte[(cc.length / 2)];
        for (int k = 0; k < byteValue.length; k++) {
            int hi = Character.digit(cc[k * 2], 16);
            int value = Character.digit(cc[(k * 2) + 1], 16) | hi << 4;
            // Map values above the signed byte range to their negative equivalent
            if (value > 127) {
                value -= 256;
            }
            // After the adjustment, value lies in -128..127 for valid hex digits, so parsing it
            // back as a Byte succeeds.
            byteValue[k] = Byte.valueOf(String.valueOf(value));
        }
        return byteValue;
    }

    public static boolean isBracketed(String s) {
        // Null yields false. Otherwise both checks run on the trimmed string.
        if (s == null || !s.trim().startsWith(StringDecoder._se_v1("").intern()) || !s.trim().endsWith(StringDecoder._se_v1("").intern())) {
            return false;
        }
        return true;
    }

    public static String digestStringToHex(String data) {
        // A null or empty string returns null before any hashing.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            // The string is encoded with the decoded charset name, and an unsupported charset is
            // logged and gives null.
            return digestToHex(data.getBytes(StringDecoder._se_v1("").intern()));
        } catch (UnsupportedEncodingException e) {
            UpdateLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return null;
        }
    }
}
