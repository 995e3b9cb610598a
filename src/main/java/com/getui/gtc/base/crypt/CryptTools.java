/*
 * Thin wrappers over the Java crypto providers. Encrypt and decrypt both go through one private
 * crypt method that gets a Cipher for the named transformation, starts it with or without an IV
 * and runs doFinal. The digest helpers hash bytes and render them as hex. The key helpers wrap raw
 * bytes, parse Base64 X.509 public keys or generate new secret keys.
 */
package com.getui.gtc.base.crypt;

import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Cipher, digest and key helpers over the platform's providers; the caller names the algorithm. */
public final class CryptTools {
    private CryptTools() {}

    /** A secret key for the algorithm part of the transformation ("AES/CBC/..." gives "AES"). */
    public static SecretKey wrapperKey(String transformation, byte[] key) {
        return new SecretKeySpec(key, transformation.split("/")[0]);
    }

    public static byte[] encrypt(String transformation, SecretKey key, IvParameterSpec iv, byte[] data) throws Exception {
        return crypt(Cipher.ENCRYPT_MODE, transformation, key, iv, data);
    }

    public static byte[] encrypt(String transformation, PublicKey key, byte[] data) throws Exception {
        return crypt(Cipher.ENCRYPT_MODE, transformation, key, null, data);
    }

    public static byte[] decrypt(String transformation, SecretKey key, IvParameterSpec iv, byte[] data) throws Exception {
        return crypt(Cipher.DECRYPT_MODE, transformation, key, iv, data);
    }

    /**
     * A null IV is how the public-key overload arrives here, so init gets the key alone; any other
     * caller's IV goes to init with the key.
     */
    private static byte[] crypt(int mode, String transformation, Key key, IvParameterSpec iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        if (iv == null) {
            cipher.init(mode, key);
        } else {
            cipher.init(mode, key, iv);
        }
        return cipher.doFinal(data);
    }

    public static byte[] digest(String algorithm, byte[] data) throws Exception {
        return MessageDigest.getInstance(algorithm).digest(data);
    }

    public static String digestToHexString(String algorithm, byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest(algorithm, data)) {
            // Masking with 0xff stops negative bytes from sign-extending, so each byte becomes
            // exactly two lowercase hex digits: -1 gives "ff" and 10 gives "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** A public key from its Base64 X.509 form. */
    public static PublicKey parsePublicKey(String algorithm, String base64Key) throws Exception {
        return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(Base64.decode(base64Key, Base64.NO_WRAP)));
    }

    public static SecretKey generateKey(String algorithm, int bits) throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance(algorithm);
        // bits is the key size that the generator makes; SecureCryptTools asks for 128, which is a
        // 16-byte AES key.
        generator.init(bits);
        return generator.generateKey();
    }
}
