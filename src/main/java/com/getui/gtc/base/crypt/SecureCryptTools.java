/*
 * Loads or creates this install's AES key on first use, then seals data as a 16-byte IV followed
 * by the cipher text, and opens it by splitting off those first 16 bytes. Encrypt and decrypt both
 * reach the key through the synchronized key(), so it is made only once.
 */
package com.getui.gtc.base.crypt;

import android.content.SharedPreferences;
import android.util.Base64;

import com.getui.gtc.base.GtcProvider;

import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts values kept on the device with a key of this install: a random AES key made on first
 * use and kept in the app's private preferences; each result starts with its random IV.
 */
public final class SecureCryptTools {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final SecureCryptTools instance = new SecureCryptTools();
    private SecretKey key;

    public static SecureCryptTools getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two first calls cannot each generate and store a different key;
     * GtcProvider's context must already be set, since the preferences come from it.
     */
    private synchronized SecretKey key() throws Exception {
        if (key == null) {
            SharedPreferences prefs = GtcProvider.context().getSharedPreferences("gtc_secure", 0);
            String stored = prefs.getString("key", null);
            if (stored == null) {
                stored = Base64.encodeToString(CryptTools.generateKey("AES", 128).getEncoded(), Base64.NO_WRAP);
                // commit writes synchronously, so the key is on disk before any data sealed with
                // it is returned.
                prefs.edit().putString("key", stored).commit();
            }
            key = CryptTools.wrapperKey(TRANSFORMATION, Base64.decode(stored, Base64.NO_WRAP));
        }
        return key;
    }

    public byte[] encrypt(byte[] data) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] body = CryptTools.encrypt(TRANSFORMATION, key(), new IvParameterSpec(iv), data);
        byte[] out = new byte[16 + body.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(body, 0, out, 16, body.length);
        return out;
    }

    public byte[] decrypt(byte[] data) throws Exception {
        // The first 16 bytes are the IV that encrypt put in front; input shorter than 16 bytes
        // gives a negative array size and throws.
        byte[] body = new byte[data.length - 16];
        System.arraycopy(data, 16, body, 0, body.length);
        return CryptTools.decrypt(TRANSFORMATION, key(), new IvParameterSpec(data, 0, 16), body);
    }
}
