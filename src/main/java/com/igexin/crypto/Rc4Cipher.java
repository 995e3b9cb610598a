/*
 * Implements the RC4 stream cipher. Key scheduling permutes a 256-entry state using the key bytes,
 * and each data byte is then XORed with the next keystream byte. Because XOR is its own inverse,
 * crypt and decrypt both delegate to rc4Crypt and give identical output for the same key. Each
 * call starts from a fresh state.
 */
package com.igexin.crypto;

import apkmanager.stringen.v1.StringDecoder;

public final class Rc4Cipher {
    private static final String EMPTY = "";

    private static String noKey() {
        return null;
    }

    private static void swap(int[] dataIn, int a, int b) {
        int tmp = dataIn[a];
        dataIn[a] = dataIn[b];
        dataIn[b] = tmp;
    }

    /**
     * A valid key has 1 to 256 bytes and contains the byte value 14 no more than three times.
     */
    private static boolean isValidKey(byte[] key) {
        int length = key.length;
        if (length > 0 && length <= 256) {
            int atctr = 0;
            for (byte keyByte : key) {
                if ((keyByte & 0xff) == 14) {
                    if (++atctr > 3) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    public static byte[] crypt(byte[] data, String key) {
        // getBytes uses the platform default charset, so the same key string may give different
        // key bytes on different platforms.
        return rc4Crypt(data, key.getBytes());
    }

    public static byte[] rc4Crypt(byte[] data, byte[] key) {
        if (isValidKey(key)) {
            int j;
            if (data.length > 0) {
                int[] state = new int[256];
                int i;
                for (i = 0; i < 256; ++i) {
                    state[i] = i;
                }
                i = 0;
                j = 0;
                for (; i < 256; ++i) {
                    // Key bytes are masked to 0-255 and repeat cyclically. For example, a 5-byte
                    // key uses key[0] again when i is 5.
                    j = (j + state[i] + (key[i % key.length] & 0xff)) % 256;
                    swap(state, i, j);
                }

                i = data.length;
                byte[] enc = new byte[i];
                j = 0;
                int si = 0;

                // Here j acts as the incrementing counter and si as the accumulating index.
                // Because j is incremented before use, the first keystream byte starts from
                // state[1].
                for (int pos = 0; pos < i; ++pos) {
                    j += 1;
                    j %= 256;
                    si = (si + state[j]) % 256;
                    swap(state, j, si);
                    enc[pos] = (byte) (data[pos] ^ state[(state[j] + state[si]) % 256]);
                }

                return enc;
            } else {
                // Empty data is rejected instead of returning an empty array.
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            }
        } else {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
    }

    public static byte[] decrypt(byte[] data, String key) {
        return rc4Crypt(data, key.getBytes());
    }
}
