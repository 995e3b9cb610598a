/*
 * Streams a file through a MessageDigest in 8 KB chunks and formats the digest as hex.
 */
package com.tencent.bugly.proguard;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** The upper-case hex digest of a file, or null when it cannot be made. */
public final class FileHashUtil {
    private FileHashUtil() {}

    public static String getFileHash(File file, String algorithm) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking gives the unsigned value, so byte -1 prints as "FF"; %02X pads to two
                // digits, so 10 prints as "0A".
                hex.append(String.format("%02X", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            // A missing file, a read error or an unknown algorithm all give null.
            return null;
        }
    }
}
