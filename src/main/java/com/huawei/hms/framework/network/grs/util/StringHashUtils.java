/*
 * Turns strings into lowercase hex digests and into partly masked forms. hash reads the input
 * bytes under a named charset, digests them with a named MessageDigest algorithm and hex-encodes
 * the result. It returns null if the charset or the algorithm is unavailable. maskString walks the
 * characters and replaces every second one that matches a fixed pattern, leaving the others as
 * they are.
 */
package com.huawei.hms.framework.network.grs.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.H77eed220;

import com.huawei.hms.framework.common.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHashUtils {
    private static final String emptyValue = "";
    private static final Pattern maskCharPattern = Pattern.compile(H77eed220._se_v1("").intern());

    public static String hash(String input) {
        return digestString(input, H77eed220._se_v1("").intern());
    }

    /**
     * A null input throws NullPointerException, since getBytes is called without a check.
     */
    private static String digestString(String input, String algorithm) {
        byte[] inputData;
        try {
            inputData = input.getBytes(H77eed220._se_v1("").intern());
        } catch (UnsupportedEncodingException e) {
            Logger.w(emptyValue, H77eed220._se_v1("").intern());
            return null;
        }

        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
            byte[] inputDigest = messageDigest.digest(inputData);
            return toHexString(inputDigest);
        } catch (NoSuchAlgorithmException e) {
            Logger.w(emptyValue, H77eed220._se_v1("").intern());
            return null;
        }
    }

    private static String toHexString(byte[] msg) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < msg.length; i++) {
            // Masking with 0xFF gives 0 to 255 instead of a negative int, so each byte yields one
            // or two hex digits. For example, byte -1 becomes ff and byte 10 becomes a, which gets
            // a prefix appended first.
            String tempStr = Integer.toHexString(msg[i] & 0xFF);
            if (tempStr.length() == 1) {
                stringBuffer.append(H77eed220._se_v1("").intern());
            }
            stringBuffer.append(tempStr);
        }
        return stringBuffer.toString();
    }

    /**
     * mask every second character that matches the mask pattern
     */
    public static String maskString(String input) {
        // Null or empty input comes back unchanged. A one-character input is replaced wholesale by
        // a fixed string, whether or not it matches the pattern.
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        if (input.length() == 1) {
            return H77eed220._se_v1("").intern();
        }

        // counter counts only matching characters and starts at 1, so the 2nd, 4th and 6th matches
        // are replaced. For example, if matches fall at positions 0, 3 and 5, only position 3 is
        // masked.
        int counter = 1;
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < input.length(); i++) {
            String charStr = "" + input.charAt(i);
            Matcher matcher = maskCharPattern.matcher(charStr);
            if (matcher.matches()) {
                if (counter % 2 == 0) {
                    charStr = H77eed220._se_v1("").intern();
                }
                counter++;
            } // ignore everything else
            stringBuffer.append(charStr);
        }

        return stringBuffer.toString();
    }
}
