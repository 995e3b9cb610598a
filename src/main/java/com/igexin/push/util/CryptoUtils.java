/*
 * Builds hex text from bytes and bytes from hex, builds RSA public keys from Base64 X.509 data,
 * and manages a 128-bit session key held in PushConfig.sessionKey. generateAndStoreKey puts a new
 * key in that field and writes the hex of SecurityHelper.encryptPayload's output to PrefStore.
 * loadKey returns the field if it is already set; otherwise it reads the hex back, turns it into
 * bytes with hexValue, runs them through Rc4Cipher.rc4Crypt with PushConfig.storageKey and caches
 * the result. Both key methods pass PushConfig.context to PrefStore.
 */
package com.igexin.push.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.crypto.Rc4Cipher;
import com.igexin.push.core.PushConfig;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

public final class CryptoUtils {

    public static final String EMPTY_TEXT = "";
    private static final String EMPTY = "";

    // Position of the character in the decoded digit table.
    private static byte hexValue(char c) {
        // String.indexOf gives -1 for a character missing from the table, and the cast keeps that
        // as byte -1.
        return (byte) StringDecoder._se_v1("").intern().indexOf(c);
    }

    private static String generateHexKey() throws NoSuchAlgorithmException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(StringDecoder._se_v1("").intern());
        // The key size is fixed at 128 bits, so the result is 16 bytes and toHex returns 32 hex
        // characters.
        keyGenerator.init(128);
        return toHex(keyGenerator.generateKey().getEncoded());
    }

    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder("");
        // Null or empty input returns null, not an empty string, so callers must check before
        // using the result.
        if ((bytes == null) || (bytes.length <= 0)) {
            return null;
        }
        for (int i = 0; i < bytes.length; i += 1) {
            // Masking with 0xFF makes negative bytes print as two digits: byte -1 gives "ff",
            // while byte 10 gives "a" and is padded to "0a" below.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() < 2) {
                builder.append(0);
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    // Cuts the file down to a whole number of 16-byte blocks.
    private static void truncateToBlockSize(RandomAccessFile file) throws IOException {
        int blockSize = 16;
        // Example: a 35-byte file leaves remainder 3 and is cut to 32 bytes; a 32-byte or empty
        // file leaves remainder 0 and is not changed.
        long remainder = (int) (file.length() % blockSize);
        if ((remainder < blockSize) && (remainder > 0)) {
            file.setLength(file.length() - remainder);
        }
    }

    private static byte[] encryptWithPublicKey(String text)
        throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key bytes come from a decoded Base64 string (flag 0 is Base64.DEFAULT) parsed as an
        // X.509 public key.
        byte[] data = Base64.decode(StringDecoder._se_v1("").intern(), 0);
        RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance(StringDecoder._se_v1("").intern()).generatePublic(new X509EncodedKeySpec(data));
        Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
        // Mode 1 is Cipher.ENCRYPT_MODE.
        cipher.init(1, publicKey);
        data = cipher.doFinal(text.getBytes(StringDecoder._se_v1("").intern()));
        toHex(data);
        // The raw cipher bytes are returned, not hex text.
        return data;
    }

    private static RSAPublicKey parsePublicKey(String encodedKey)
        throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] keyBytes = Base64.decode(encodedKey, 0);
        return (RSAPublicKey) KeyFactory.getInstance(StringDecoder._se_v1("").intern()).generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    // Creates a new session key and stores it encrypted as hex.
    private static void generateAndStoreKey() throws NoSuchAlgorithmException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(StringDecoder._se_v1("").intern());
        keyGenerator.init(128);
        // Only the in-memory field holds the raw key; storage gets the hex of the encryptPayload
        // output, under the decoded preference name.
        PushConfig.sessionKey = keyGenerator.generateKey().getEncoded();
        Context context = PushConfig.context;
        String hex = toHex(SecurityHelper.encryptPayload(PushConfig.sessionKey));
        String key = StringDecoder._se_v1("").intern();
        PrefStore.setValue(context, key, hex);
        PrefStore.getValue(PushConfig.context, key, "");
    }

    // Reads the stored hex value and decrypts it into the session key.
    private static byte[] loadKey() {
        // Once the field is set, later calls return it without touching PrefStore.
        if (PushConfig.sessionKey == null) {
            String stored = (String) PrefStore.getValue(PushConfig.context, StringDecoder._se_v1("").intern(), "");
            boolean empty = TextUtils.isEmpty(stored);
            // When nothing is stored, the method returns null and the field stays null, so the
            // next call reads storage again.
            if (empty) {
                return null;
            }
            byte[] bytes = null;
            if ((stored != null) && (!(stored.equals("")))) {
                stored = stored.toUpperCase();
                // Each pair of characters makes one byte as (first << 4) | second; an odd length
                // drops the last character, e.g. 5 characters give 2 bytes.
                int length = stored.length() / 2;
                char[] chars = stored.toCharArray();
                bytes = new byte[length];
                for (int j = 0; j < length; j += 1) {
                    byte high = hexValue(chars[(j * 2)]);
                    byte low = hexValue(chars[(j * 2 + 1)]);
                    bytes[j] = ((byte) (low | high << 4));
                }
            }
            // The decrypted bytes are cached in PushConfig.sessionKey, so this decoding runs only
            // until a value is stored there.
            PushConfig.sessionKey = Rc4Cipher.rc4Crypt(bytes, PushConfig.storageKey);
        }
        return PushConfig.sessionKey;
    }

    /**
     * Same pair decoding as in loadKey, without the decryption step; null or empty input returns
     * null.
     */
    private static byte[] hexToBytes(String hex) {
        byte[] bytes = null;
        if ((hex != null) && (!(hex.equals("")))) {
            hex = hex.toUpperCase();
            int length = hex.length() / 2;
            char[] chars = hex.toCharArray();
            bytes = new byte[length];
            for (int j = 0; j < length; j += 1) {
                byte high = hexValue(chars[(j * 2)]);
                byte low = hexValue(chars[(j * 2 + 1)]);
                bytes[j] = ((byte) (low | high << 4));
            }
        }
        return bytes;
    }
}
