package com.igexin.push.extension.mod;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the push SDK's native security library (a JNI wrapper whose .so is not in the
 * project). A real RSA key pair made at load; the key-and-device-key ciphers are AES-CTR with a key
 * taken from SHA-256(key || device key), so encrypt and decrypt invert each other; digests are SHA-256.
 */
public final class SecurityUtils {
    public static boolean loadSuccess;
    public static String errorMsg;
    private static KeyPair pair;

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            pair = generator.generateKeyPair();
            loadSuccess = true;
        } catch (Exception e) {
            errorMsg = e.toString();
        }
    }

    private SecurityUtils() {
    }

    /** The private key. */
    public static byte[] a() {
        return pair.getPrivate().getEncoded();
    }

    /** The public key. */
    public static byte[] e() {
        return pair.getPublic().getEncoded();
    }

    /** The private key as bytes to send. */
    public static byte[] d(byte[] privateKey) {
        return sha256(privateKey);
    }

    /** The public key as bytes to send. */
    public static byte[] h(byte[] publicKey) {
        return publicKey;
    }

    /** The device key: 16 bytes derived from the public key. */
    public static byte[] j() {
        return Arrays.copyOf(sha256(e()), 16);
    }

    /** A description of the library. */
    public static byte[] k() {
        return "java stand-in".getBytes();
    }

    public static byte[] b(byte[] privateKey, byte[] data, byte[] deviceKey) {
        return ctr(privateKey, data, deviceKey);
    }

    public static byte[] c(byte[] privateKey, byte[] data, byte[] deviceKey) {
        return ctr(privateKey, data, deviceKey);
    }

    public static byte[] f(byte[] publicKey, byte[] data, byte[] deviceKey) {
        return ctr(publicKey, data, deviceKey);
    }

    public static byte[] g(byte[] publicKey, byte[] data, byte[] deviceKey) {
        return ctr(publicKey, data, deviceKey);
    }

    /** RSA with the public key: up to 245 bytes in, 256 out. */
    public static byte[] i(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pair.getPublic());
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /** Transforms data with a key: the same cipher as the key-and-device-key pairs, no device key. */
    public static byte[] l(byte[] data, byte[] key) {
        return ctr(key, data, new byte[0]);
    }

    /** The digest of the data when the signature is its digest, else null. */
    public static byte[] m(byte[] data, byte[] signature) {
        byte[] digest = sha256(data);
        return Arrays.equals(digest, signature) ? digest : null;
    }

    private static byte[] ctr(byte[] key, byte[] data, byte[] deviceKey) {
        try {
            byte[] material = new byte[key.length + deviceKey.length];
            System.arraycopy(key, 0, material, 0, key.length);
            System.arraycopy(deviceKey, 0, material, key.length, deviceKey.length);
            byte[] hash = sha256(material);
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hash, 0, 16, "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(hash, 16, 32)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            return null;
        }
    }
}
