/*
 * Checks Rc4Cipher and Rc4Util against a fixed key/plaintext/ciphertext triple, checks that
 * Rc4Cipher's string-keyed crypt and decrypt round-trip, and checks which keys and inputs each
 * refuses.
 */
package com.igexin.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.igexin.base.util.crypto.Rc4Util;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class Rc4CipherTest {
    private static final byte[] KEY = "Key".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] PLAIN = "Plaintext".getBytes(StandardCharsets.US_ASCII);
    /**
     * Expected encryption of PLAIN under KEY. RC4 output is as long as its input, so it has nine
     * bytes.
     */
    private static final byte[] CIPHER = {(byte) 0xBB, (byte) 0xF3, 0x16, (byte) 0xE8, (byte) 0xD9, 0x40,
            (byte) 0xAF, 0x0A, (byte) 0xD3};

    @Test
    public void bothCopiesEncryptTheKnownVectorAndInvert() {
        assertArrayEquals(CIPHER, Rc4Cipher.rc4Crypt(PLAIN, KEY));
        assertArrayEquals(CIPHER, Rc4Util.crypt(PLAIN, KEY));
        // RC4 XORs the data with a key-derived stream, so decrypt undoes crypt under the same key.
        assertArrayEquals(PLAIN, Rc4Cipher.decrypt(Rc4Cipher.crypt(PLAIN, "Key"), "Key"));
    }

    @Test
    public void refusesBadKeysAndEmptyData() {
        byte[] fourFourteens = {14, 14, 14, 14};
        assertThrows(IllegalArgumentException.class, () -> Rc4Cipher.rc4Crypt(PLAIN, fourFourteens));
        // A 257-byte key is longer than RC4's 256-byte state and is refused.
        assertThrows(IllegalArgumentException.class, () -> Rc4Util.crypt(PLAIN, new byte[257]));
        // Empty data is refused instead of returning an empty array.
        assertThrows(IllegalArgumentException.class, () -> Rc4Util.crypt(new byte[0], KEY));
        // A key differing from the refused one only in its last byte is accepted, and the output
        // length matches the input.
        assertEquals(PLAIN.length, Rc4Util.crypt(PLAIN, new byte[] {14, 14, 14, 1}).length);
    }
}
