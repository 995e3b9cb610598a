/*
 * Derives a 128-bit secret key from three 16-byte inputs and a salt. mixKeyMaterial scrambles the
 * inputs with bit shifts and XOR. The result is hex-encoded and used as the password for a
 * password-based SecretKeyFactory with 5000 iterations, and the derived bytes are rewrapped as a
 * SecretKeySpec.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Objects;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class KeyDerivation {
    private static final int PBKDF2_ITERATIONS = 5000;
    private static final int PBKDF2_KEY_LENGTH = 128;

    public static SecretKey deriveKey(byte[] k1, byte[] k2, byte[] k3, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // xorBytes would also reject unequal lengths, but this check fails first; the salt's
        // length is not checked.
        if (k1.length != 16 || k2.length != 16 || k3.length != 16) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        }
        SecretKey finalKey = SecretKeyFactory.getInstance(StringDecoder.decode("").intern()).generateSecret(new PBEKeySpec(HexEncoder.encode(mixKeyMaterial(k1, k2, k3)).toCharArray(), salt, PBKDF2_ITERATIONS, PBKDF2_KEY_LENGTH));
        return new SecretKeySpec(finalKey.getEncoded(), StringDecoder.decode("").intern());
    }

    public static byte[] mixKeyMaterial(byte[] a, byte[] b, byte[] c) {
        // Only a is cloned, because shiftBytes works in place; the second shift acts on the fresh
        // array that xorBytes returns, so no caller array is changed.
        return xorBytes(shiftBytes(xorBytes(shiftBytes(a.clone(), -4), b), 6), c);
    }

    // Shifts every byte in place: left for a negative shift, right otherwise
    public static byte[] shiftBytes(byte[] data, int shift) {
        Objects.requireNonNull(data, StringDecoder.decode("").intern());
        for (int i = 0; i < data.length; i++) {
            if (shift < 0) {
                // Bits shifted past bit 7 are lost: 0x21 shifted left by 4 is 0x210, which is
                // stored as 0x10.
                data[i] = (byte) (data[i] << (-shift));
            } else {
                // Right shift on a byte is arithmetic, so the sign bit is copied: 0x80 (-128)
                // shifted right by 6 gives -2, or 0xFE.
                data[i] = (byte) (data[i] >> shift);
            }
        }
        return data;
    }

    public static byte[] xorBytes(byte[] a, byte[] b) {
        if (a == null || b == null) {
            throw new NullPointerException(StringDecoder.decode("").intern());
        }
        if (a.length != b.length) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        }
        byte[] result = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            result[i] = (byte) (a[i] ^ b[i]);
        }
        return result;
    }
}
