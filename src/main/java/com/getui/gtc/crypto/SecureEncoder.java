/*
 * Checks a key and then encrypts a byte array with it through CryptTools, passing no IV.
 */
package com.getui.gtc.crypto;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.crypt.CryptTools;

import javax.crypto.SecretKey;

/**
 * SDK通用加密类
 */
public final class SecureEncoder {
    public static byte[] encrypt(byte[] origin, String key) {
        // The key string becomes bytes in the platform default charset, so the same string can
        // give different key bytes on platforms with different defaults.
        return encryptWithKey(origin, key.getBytes());
    }

    private static byte[] encryptWithKey(byte[] origin, byte[] keyBytes) {
        int kl = keyBytes.length;
        boolean isValid = true;

        // Keys must be 1 to 256 bytes long and contain at most three 0x0e bytes. A fourth 0x0e
        // byte stops the scan and marks the key invalid.
        if (kl <= 0 || kl > 256) {
            isValid = false;
        } else {
            for (int i = 0, cnt = 0; i < kl; i++) {
                if ((keyBytes[i] & 0xff) == 0x0e) {
                    cnt++;
                    if (cnt > 3) {
                        isValid = false;
                        break;
                    }
                }
            }
        }

        if (!isValid) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        // Empty input is rejected with an exception rather than producing empty ciphertext.
        if (origin.length <= 0) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        String transformation = StringDecoder._se_v1("").intern();
        SecretKey key = CryptTools.wrapperKey(transformation, keyBytes);

        try {
            return CryptTools.encrypt(transformation, key, null, origin);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
