/*
 * Encrypts and decrypts records with AES in CBC mode with PKCS5 padding. encrypt draws a fresh
 * random IV per call and puts it before the ciphertext, so decrypt recovers it from the first 16
 * bytes; the caller supplies a 16, 24 or 32 byte key.
 */
package com.xiaomi.push;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES-CBC of the cached records; each record starts with its own random 16-byte IV. */
public class CryptoUtils {
    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException {
        // A new Cipher for each call, so no cipher state is shared between calls or threads.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    public static byte[] encrypt(byte[] key, byte[] data) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        // Padding rounds up to whole 16-byte blocks: 20 bytes of data give a 32-byte body, so the
        // record is 16 + 32 = 48 bytes.
        byte[] body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
        // copyOf fills the tail with zeros after the IV, then the body is copied over bytes 16
        // onward.
        byte[] record = Arrays.copyOf(iv, iv.length + body.length);
        System.arraycopy(body, 0, record, iv.length, body.length);
        return record;
    }

    public static byte[] decrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            InvalidKeyException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
        // Shorter input cannot even hold the IV, so it is rejected before any cipher is built.
        if (data.length < 16) {
            throw new IllegalBlockSizeException();
        }
        // A wrong key or damaged body usually surfaces as BadPaddingException.
        return cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, 16)).doFinal(data, 16, data.length - 16);
    }
}
