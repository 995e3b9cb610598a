/*
 * Checks four groups of crypto helpers under Robolectric: key mixing and derivation, the random
 * source, digests, and Base64. Each test builds its own inputs and asserts results or exceptions,
 * so no state is shared between tests.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.bouncycastle.crypto.prng.SP800SecureRandom;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Key derivation, secure random, digest and Base64 helpers. */
@RunWith(RobolectricTestRunner.class)
public class CryptoHelpersTest {
    /**
     * Returns a fresh 16-byte array with every byte set to the low 8 bits of value, so 0xF0 is
     * stored as (byte) -16; 16 is one more than the length deriveKey rejects below.
     */
    static byte[] filled(int value) {
        byte[] bytes = new byte[16];
        Arrays.fill(bytes, (byte) value);
        return bytes;
    }

    @Test
    public void keyMaterialIsShiftedAndXoredAndDerivationChecksLengths() {
        // 0x0F << 4 = 0xF0, ^ 0x01 = 0xF1, >> 6 (signed) = 0xFF, ^ 0x0F = 0xF0
        byte[] first = filled(0x0F);
        assertArrayEquals(filled(0xF0), KeyDerivation.mixKeyMaterial(first, filled(0x01), filled(0x0F)));
        // the caller's key is left as it was, so a second mix gives the same key
        assertArrayEquals(filled(0x0F), first);
        // Inputs of unequal length (2 and 3) must throw.
        assertThrows(IllegalArgumentException.class, () -> KeyDerivation.xorBytes(new byte[2], new byte[3]));
        // The 15-byte first argument is refused before any algorithm lookup; otherwise this call
        // would throw NoSuchAlgorithmException, as the 16-byte call below does.
        assertThrows(IllegalArgumentException.class, () -> KeyDerivation.deriveKey(new byte[15], filled(0), filled(0), new byte[8]));
        // The PBKDF2 algorithm is a hidden name (""), which no provider offers.
        assertThrows(NoSuchAlgorithmException.class, () -> KeyDerivation.deriveKey(filled(1), filled(2), filled(3), new byte[8]));
    }

    @Test
    public void secureRandomIsCtrDrbgAndRandomStringsDiffer() {
        // The factory must return the Bouncy Castle SP 800-90A generator, not a plain
        // SecureRandom.
        assertTrue(SecureRandoms.createSecureRandom() instanceof SP800SecureRandom);
        assertEquals(32, SecureRandoms.generateRandomBytes(32).length);
        String first = SecureRandoms.generateRandomString(16);
        // 24 characters for 16 bytes matches padded Base64: ceil(16 / 3) = 6 groups of 4
        // characters.
        assertEquals(24, first.length());
        // With 128 random bits per draw, two equal strings would point to a repeated seed.
        assertNotEquals(first, SecureRandoms.generateRandomString(16));
    }

    @Test
    public void digestRefusesEmptyAndUnsupportedAlgorithms() {
        // Empty input and an unlisted algorithm both give the empty string instead of an
        // exception, so the result alone cannot tell them apart.
        assertEquals("", DigestUtils.hash("", "SHA-256"));
        assertEquals("", DigestUtils.hash("abc", "MD2"));
        // SHA-256 is reported unsupported, and the default-algorithm variant also gives the empty
        // string.
        assertFalse(DigestUtils.isSupportedAlgorithm("SHA-256"));
        assertEquals("", DigestUtils.hashWithDefault("abc"));
    }

    @Test
    public void base64RoundTripsAndBadInputGivesEmpty() {
        byte[] data = {0, 1, (byte) 0xFE, (byte) 0xFF};
        // 00 01 FE encodes to AAH+, and FF alone gives /w plus two padding characters. The + and /
        // show the standard alphabet rather than the URL-safe one.
        assertEquals("AAH+/w==", Base64Encoder.encode(data));
        assertArrayEquals(data, Base64Decoder.decode("AAH+/w=="));
        // Characters outside the alphabet give zero bytes rather than an exception.
        assertEquals(0, Base64Utils.decodeBase64("@@@", 0).length);
    }
}
