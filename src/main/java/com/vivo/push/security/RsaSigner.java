/*
 * Creates a key pair in a platform KeyStore under a fixed alias, signs text with its private key
 * and checks signatures against a given public key. The constructor loads the store and makes the
 * pair when the alias is missing. getPrivateKey and getPublicKey read the entry once and keep the
 * key in static fields shared by every instance. hasAlias loads the store lazily, so a lookup can
 * still work when the store was not yet loaded. Each method catches any exception and logs it,
 * then returns null, false or nothing rather than throwing.
 */
package com.vivo.push.security;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.PushLogger;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

public final class RsaSigner implements Signer {
    /**
     * Shared by all instances; each constructor call replaces it with a freshly loaded store.
     */
    private static KeyStore keyStore;
    /**
     * Subject name for the generated certificate, set by initKeyStore; createKeyPair needs it set
     * before it builds the spec.
     */
    private static X500Principal subject;
    private Context context;
    /**
     * Cached once loaded, and static, so every instance reuses the key whatever context it holds.
     */
    private static PrivateKey privateKey;
    private static PublicKey publicKey;

    /**
     * Generates the pair only when the alias is absent; a null context or an existing alias only
     * logs. The result of generateKeyPair is discarded, and callers then look the pair up in
     * keyStore by alias.
     */
    private static void createKeyPair(Context context) {
        String alias = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();

        try {
            if (context == null) {
                PushLogger.debug(tag, "");
                return;
            }

            // When keyStore is still null, hasAlias runs initKeyStore, which also sets subject
            // before the spec uses it.
            if (!hasAlias(alias)) {
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // certificate stays valid for 999 years
                end.add(1, 999);
                // The serial number is fixed at 1337 and the start date is the current time.
                KeyPairGeneratorSpec spec = (new KeyPairGeneratorSpec.Builder(context.getApplicationContext())).setAlias(alias).setSubject(subject).setSerialNumber(BigInteger.valueOf(1337L)).setStartDate(start.getTime()).setEndDate(end.getTime()).build();
                KeyPairGenerator generator = KeyPairGenerator.getInstance(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                generator.initialize(spec);
                generator.generateKeyPair();
                return;
            }

            PushLogger.debug(tag, "");
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern());
            builder.append(e.getMessage());
            PushLogger.error(tag, builder.toString());
        }
    }

    /**
     * Returns the cached key if there is one. Otherwise, with a non-null context, it makes the
     * pair if missing, reads the alias entry and caches its private key. Any other entry type or
     * an exception yields null.
     */
    private static PrivateKey getPrivateKey(Context context) {
        String alias = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();

        PrivateKey key;
        try {
            key = privateKey;
            if (key != null) {
                return key;
            }

            if (context == null) {
                PushLogger.debug(tag, StringDecoder._se_v1("").intern());
                return null;
            }

            // Covers a pair that does not exist yet, for example when the constructor's attempt
            // failed.
            if (!hasAlias(alias)) {
                createKeyPair(context);
            }

            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                key = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
                privateKey = key;
                return privateKey;
            }
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern());
            builder.append(e.getMessage());
            PushLogger.error(tag, builder.toString());
        }

        return null;
    }

    /**
     * Loads the store with no input stream and builds the subject. On failure the error is logged
     * and the fields may be left null or only partly set.
     */
    private static void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance(StringDecoder._se_v1("").intern());
            keyStore.load(null);
            subject = new X500Principal(StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern());
            builder.append(e.getMessage());
            PushLogger.error(StringDecoder._se_v1("").intern(), builder.toString());
        }
    }

    /**
     * An empty alias gives false without touching the store. An exception, such as keyStore still
     * being null after a failed load, is logged and also gives false, which makes callers try to
     * create the pair.
     */
    private static boolean hasAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
            return false;
        }
        try {
            if (keyStore == null) {
                initKeyStore();
            }
            return keyStore.containsAlias(alias);
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern());
            builder.append(e.getMessage());
            PushLogger.error(StringDecoder._se_v1("").intern(), builder.toString());
            return false;
        }
    }

    /**
     * Checks signatureBytes over data with the given key. Any exception is logged and reported as
     * false, so callers cannot tell an error from a mismatch.
     */
    @Override
    public final boolean verify(byte[] data, PublicKey key, byte[] signatureBytes) {
        try {
            Signature signature = Signature.getInstance(StringDecoder._se_v1("").intern());
            signature.initVerify(key);
            signature.update(data);
            return signature.verify(signatureBytes);
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern());
            builder.append(e.getMessage());
            PushLogger.error(StringDecoder._se_v1("").intern(), builder.toString());
            return false;
        }
    }

    /**
     * Returns null for null or empty text, or when no private key can be obtained. Otherwise it
     * signs the text's bytes, encoded in a decoded charset, and returns the signature as
     * single-line Base64.
     */
    @Override
    public final String sign(String text) {
        String tag = StringDecoder._se_v1("").intern();

        try {
            // getPrivateKey is called twice; after the first succeeds, the second returns the
            // cached static key.
            if (!TextUtils.isEmpty(text) && getPrivateKey(this.context) != null) {
                byte[] bytes = text.getBytes(StringDecoder._se_v1("").intern());
                PrivateKey key = getPrivateKey(this.context);
                Signature signature = Signature.getInstance(StringDecoder._se_v1("").intern());
                signature.initSign(key);
                signature.update(bytes);
                // flag 2: Base64.NO_WRAP
                String encoded = Base64.encodeToString(signature.sign(), 2);
                // Logs the text's hash code rather than the text itself, followed by the
                // signature.
                PushLogger.debug(tag, text.hashCode() + StringDecoder._se_v1("").intern() + encoded);
                return encoded;
            }
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern());
            builder.append(e.getMessage());
            PushLogger.error(tag, builder.toString());
        }

        return null;
    }

    /**
     * Same lookup as getPrivateKey, but the public key comes from the entry's certificate. There
     * is no context check here; createKeyPair logs and skips on a null context.
     */
    @Override
    public final PublicKey getPublicKey() {
        String alias = StringDecoder._se_v1("").intern();

        PublicKey key;
        try {
            key = publicKey;
            if (key != null) {
                return key;
            }

            if (!hasAlias(alias)) {
                createKeyPair(this.context);
            }

            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                key = ((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey();
                publicKey = key;
                return publicKey;
            }
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern());
            builder.append(e.getMessage());
            PushLogger.error(StringDecoder._se_v1("").intern(), builder.toString());
        }

        return null;
    }

    /**
     * Order matters: initKeyStore loads the store and sets subject before createKeyPair builds the
     * spec. It also resets the static store for all instances.
     */
    public RsaSigner(Context context) {
        this.context = context;
        try {
            initKeyStore();
            createKeyPair(context);
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern());
            builder.append(e.getMessage());
            PushLogger.error(StringDecoder._se_v1("").intern(), builder.toString());
        }
    }
}
