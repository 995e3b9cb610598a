/*
 * Holds one secret key in a KeyStore under a fixed alias. The constructor loads the store, then
 * reuses the stored key if the alias exists or generates a 256-bit key otherwise. The key is
 * cached in the instance, so later lookups skip the store. Errors are logged and leave the key
 * null.
 */
package com.vivo.push.security;

import android.security.keystore.KeyGenParameterSpec;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.PushLogger;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class SecretKeyStore implements KeyProvider {
    private KeyStore keyStore;
    private SecretKey secretKey;

    /**
     * getKeyStore runs first; hasKey reloads the store if it is still null.
     */
    public SecretKeyStore() {
        this.getKeyStore();
        this.getOrCreateSecretKey();
    }

    private void getKeyStore() {
        try {
            this.keyStore = KeyStore.getInstance(StringDecoder._se_v1("").intern());
            this.keyStore.load(null);
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder stringBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
            stringBuilder.append(e.getMessage());
            PushLogger.error(StringDecoder._se_v1("").intern(), stringBuilder.toString());
        }
    }

    /**
     * Returns the cached key when set. Any failure in lookup or generation is logged and returns
     * null, leaving secretKey unset so a later call would try again.
     */
    private SecretKey getOrCreateSecretKey() {
        try {
            if (this.secretKey != null) {
                return this.secretKey;
            }
            if (this.hasKey()) {
                this.secretKey = this.retrieveKey();
            } else {
                // The generator gets a decoded algorithm and provider, a decoded block mode and
                // padding, and a 256-bit key size.
                KeyGenerator keyGenerator = KeyGenerator.getInstance(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                // purposes 3: encrypt and decrypt
                keyGenerator.init(new KeyGenParameterSpec.Builder(StringDecoder._se_v1("").intern(), 3).setBlockModes(StringDecoder._se_v1("").intern()).setEncryptionPaddings(StringDecoder._se_v1("").intern()).setKeySize(256).build());
                this.secretKey = keyGenerator.generateKey();
            }
            return this.secretKey;
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder stringBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
            stringBuilder.append(e.getMessage());
            PushLogger.error(StringDecoder._se_v1("").intern(), stringBuilder.toString());
        }
        return null;
    }

    /**
     * Returns false on any error, which sends getOrCreateSecretKey down the generate path.
     */
    private boolean hasKey() {
        try {
            if (this.keyStore == null) {
                this.getKeyStore();
            }
            return this.keyStore.containsAlias(StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder stringBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
            stringBuilder.append(e.getMessage());
            PushLogger.error(StringDecoder._se_v1("").intern(), stringBuilder.toString());
        }
        return false;
    }

    /**
     * An entry that is missing, or is not a secret-key entry, throws inside the try and ends as
     * null.
     */
    private SecretKey retrieveKey() {
        try {
            return ((KeyStore.SecretKeyEntry) this.keyStore.getEntry(StringDecoder._se_v1("").intern(), null)).getSecretKey();
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder stringBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
            stringBuilder.append(e.getMessage());
            PushLogger.error(StringDecoder._se_v1("").intern(), stringBuilder.toString());
        }
        return null;
    }
}
