/*
 * Implements the RC4 stream cipher: crypt builds the 256-entry state from the key, then XORs each
 * input byte with the next keystream byte. Calling it again with the same key on the output
 * therefore restores the input. validate checks the key before any work is done, and swap
 * exchanges two state entries.
 */
package com.igexin.base.util.crypto;

import apkmanager.stringen.v1.StringDecoder;

public final class Rc4Util {
    private static void swap(int[] inputs, int i, int j) {
        int temp = inputs[i];
        inputs[i] = inputs[j];
        inputs[j] = temp;
    }

    // a key must hold 1 to 256 bytes with at most three bytes of value 14
    public static boolean validate(byte[] key) {
        // A null key fails here with NullPointerException.
        int length = key.length;
        if (length > 0 && length <= 256) {
            int count = 0;

            for (byte b : key) {
                if ((b & 255) == 14) {
                    ++count;
                    if (count > 3) {
                        return false;
                    }
                }
            }

            return true;
        } else {
            return false;
        }
    }

    public static byte[] crypt(byte[] inputs, byte[] key ) {
        if (!validate(key)) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        } else if (inputs.length <= 0) {
            // An empty input is rejected with an exception instead of yielding an empty array.
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        } else {
            int j;
            int[] sBox = new int[256];

            for(j = 0; j < sBox.length; ++j) {
                sBox[j] = j;
            }

            // key scheduling
            int i = 0;

            for(j = 0; j < 256; ++j) {
                // The key repeats cyclically: with a 5-byte key, j = 7 mixes in key[2]. Masking
                // with 255 turns a signed byte such as -1 into 255.
                i = (i + sBox[j] + (key[j % key.length] & 255)) % 256;
                swap(sBox, j, i);
            }

            // keystream generation, xored with the input
            byte[] cipher = new byte[inputs.length];
            int t = 0;
            i = 0;
            int k = 0;

            for(int length = inputs.length; k < length; ++k) {
                i = (i + 1) % 256;
                t = (t + sBox[i]) % 256;
                swap(sBox, i, t);
                // Each step advances i, adds the state at i into t, swaps the two entries, and
                // takes the keystream byte at the sum of those two entries mod 256.
                cipher[k] = (byte)(sBox[(sBox[i] + sBox[t]) % 256] ^ inputs[k]);
            }

            return cipher;
        }
    }
}
