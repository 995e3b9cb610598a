/*
 * Keeps one process-wide manager that holds a symmetric key for encrypting outgoing data, a copy
 * of that key wrapped with a server public key, and a token, all cached in shared preferences.
 * init builds the single instance. Its constructor reloads the cached values, then either
 * generates and wraps a new key when none is stored, or only wraps the key when the wrapped copy
 * is missing. When no public key is cached, it clears its own preferences, downloads the key over
 * HTTP into the second store, and tries again. Afterwards encrypt, getEncryptedAesKeyBase64 and
 * getToken read the shared fields, and getInstance works only once init has run.
 */
package com.meizu.cloud.pushsdk.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class EncryptionKeyManager {

    /**
     * Guards the inner null check in init so that concurrent first calls build only one instance.
     */
    private static final Object lock = new Object();
    /**
     * Set once by init; getInstance throws until then.
     */
    private static EncryptionKeyManager instance;
    /**
     * Holds this manager's own cached values: the token, the key and its wrapped form. The
     * constructor clears it when no public key can be loaded.
     */
    private final SharedPreferences prefs;
    /**
     * Holds only the server public key string, written by fetchPublicKey and read by
     * loadPublicKey. The constructor's clear never touches it.
     */
    private final SharedPreferences serverPrefs;
    private byte[] token;
    /**
     * Base64 forms (no line wrapping) are kept beside the raw bytes because preferences store them
     * as strings. The wrapped form is what getEncryptedAesKeyBase64 hands out.
     */
    private byte[] aesKeyBase64;
    private byte[] encryptedAesKeyBase64;
    /**
     * Raw key bytes. encrypt refuses to run while this is null or empty.
     */
    private byte[] aesKey;
    private byte[] encryptedAesKey;
    private PublicKey publicKey;
    private long lastUpdate = 0;

    private EncryptionKeyManager(Context context) {
        prefs = context.getSharedPreferences(StringDecoder.decode("").intern(), 0);
        serverPrefs = context.getSharedPreferences(StringDecoder.decode("").intern(), 0);
        int localVersion = Integer.parseInt(prefs.getString(StringDecoder.decode("").intern(), StringDecoder.decode("").intern()));
        long lastUpdate = prefs.getLong(StringDecoder.decode("").intern(), 0);
        loadCachedKeys();
        // No cached key: a key is generated and wrapped only if a public key can be loaded, either
        // from cache or after one download attempt.
        if (aesKey == null || aesKey.length == 0) {
            publicKey = loadPublicKey(context);
            if (publicKey != null) {
                initKeys();
            } else {
                // No server public key cached: reset local state and fetch it
                prefs.edit().clear().apply();
                // If the download fails or stores nothing, aesKey stays null, so encrypt returns
                // null for the life of this instance.
                try {
                    fetchPublicKey();
                    publicKey = loadPublicKey(context);
                    if (publicKey != null) {
                        initKeys();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (encryptedAesKey == null || encryptedAesKey.length == 0) {
            // AES key exists but has not been wrapped with the public key yet
            publicKey = loadPublicKey(context);
            // Without a public key the restored key stays unwrapped: encrypt still works, but
            // getEncryptedAesKeyBase64 returns null.
            if (publicKey != null) {
                encryptAesKey();
            }
        }
    }

    public static EncryptionKeyManager getInstance() {
        if (instance == null) {
            // There is no lazy creation here because construction needs a Context, so init must be
            // called first.
            throw new IllegalStateException(StringDecoder.decode("").intern());
        }
        return instance;
    }

    /**
     * Reads the stream byte by byte until end of stream and decodes the bytes with the platform
     * default charset. It returns null if a read fails, and fetchPublicKey treats that the same as
     * an empty body.
     */
    private String readStream(InputStream is) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            int i;
            while ((i = is.read()) != -1) {
                bo.write(i);
            }
            return bo.toString();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                bo.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Double-checked creation: the outer check skips locking after the first call, and the inner
     * check stops a thread that waited on the lock from building a second instance. Later calls
     * ignore their Context.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new EncryptionKeyManager(context);
                }
            }
        }
    }

    /**
     * Decodes the cached Base64 string as an X.509-encoded public key. It returns null when
     * nothing is cached or when the key factory or key spec is rejected. The context parameter is
     * not read.
     */
    private PublicKey loadPublicKey(Context context) {
        logDebug(StringDecoder.decode("").intern());
        String publicKey = serverPrefs.getString(StringDecoder.decode("").intern(), "");
        if (!TextUtils.isEmpty(publicKey)) {
            try {
                byte[] encodedKey = Base64.decode(publicKey, android.util.Base64.NO_WRAP);
                KeyFactory keyFactory = KeyFactory.getInstance(StringDecoder.decode("").intern());
                return keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void logDebug(String msg) {
        DebugLogger.d(StringDecoder.decode("").intern(), msg);
    }

    private void logError(String msg) {
        DebugLogger.e(StringDecoder.decode("").intern(), msg);
    }

    /**
     * Makes one HTTP request and stores the body's key string in serverPrefs only when the JSON
     * code field is 200. A malformed URL returns quietly and JSON problems are only logged, so the
     * caller sees failure only as loadPublicKey still returning null. IOException from connecting
     * or reading propagates.
     */
    private void fetchPublicKey() throws IOException {
        URL url;
        try {
            url = new URL(StringDecoder.decode("").intern());
        } catch (MalformedURLException e) {
            return;
        }

        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        conn.setDoInput(true);
        conn.setUseCaches(false);
        try {
            conn.setRequestMethod(StringDecoder.decode("").intern());
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        conn.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        InputStream is = null;
        try {
            // getResponseCode sends the request. For error status codes, getInputStream then
            // throws IOException, which reaches the constructor's catch.
            int responseCode = conn.getResponseCode();
            logDebug(StringDecoder.decode("").intern() + responseCode);
            is = conn.getInputStream();
            if (is != null) {
                String json = readStream(is);
                logDebug(StringDecoder.decode("").intern() + json);
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject object = new JSONObject(json);
                        int code = object.getInt(StringDecoder.decode("").intern());
                        // This is the code inside the body, checked separately from the HTTP
                        // response code, which is only logged.
                        if (code == 200) {
                            String keyValue = object.getString(StringDecoder.decode("").intern());
                            SharedPreferences.Editor editor = serverPrefs.edit();
                            editor.putString(StringDecoder.decode("").intern(), keyValue);
                            // apply writes to disk asynchronously, but the in-memory value is
                            // visible at once, so the constructor's loadPublicKey right after this
                            // call sees it.
                            editor.apply();
                        }
                    } catch (Exception e) {
                        logError(StringDecoder.decode("").intern() + e.getMessage());
                    }
                }
            }
        } finally {
            // Closing the stream and disconnecting run even when reading throws.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            conn.disconnect();
        }
    }

    /**
     * Fills token, the wrapped key and the raw key from prefs, each only when its stored string is
     * non-empty, so missing entries leave the fields null.
     */
    private void loadCachedKeys() {
        logDebug(StringDecoder.decode("").intern());
        String token = prefs.getString(StringDecoder.decode("").intern(), "");
        logDebug(StringDecoder.decode("").intern() + token);
        if (!TextUtils.isEmpty(token)) {
            this.token = token.getBytes();
        }
        String sAesKeyEncrypted = prefs.getString(StringDecoder.decode("").intern(), "");
        logDebug(StringDecoder.decode("").intern() + sAesKeyEncrypted);
        if (!TextUtils.isEmpty(sAesKeyEncrypted)) {
            encryptedAesKeyBase64 = sAesKeyEncrypted.getBytes();
            encryptedAesKey = Base64.decode(encryptedAesKeyBase64, android.util.Base64.NO_WRAP);
        }

        String aesKeyString = prefs.getString(StringDecoder.decode("").intern(), "");
        logDebug(StringDecoder.decode("").intern());
        if (!TextUtils.isEmpty(aesKeyString)) {
            aesKeyBase64 = aesKeyString.getBytes();
            aesKey = Base64.decode(aesKeyBase64, android.util.Base64.NO_WRAP);
            logDebug(StringDecoder.decode("").intern());
        }
    }

    /**
     * Order matters: encryptAesKey wraps whatever aesKey holds, so generation must run first.
     */
    private void initKeys() {
        generateAesKey();
        encryptAesKey();
    }

    private void generateAesKey() {
        try {
            KeyGenerator kgen = KeyGenerator.getInstance(StringDecoder.decode("").intern());
            // A 128-bit key gives 16 raw bytes, and 16 bytes encode to 24 Base64 characters
            // including padding.
            kgen.init(128);
            SecretKey skey = kgen.generateKey();
            aesKey = skey.getEncoded();
            aesKeyBase64 = Base64.encode(aesKey, android.util.Base64.NO_WRAP);
            logDebug(StringDecoder.decode("").intern());
            SharedPreferences.Editor editor = prefs.edit();
            // Stores the Base64 text so that loadCachedKeys can restore the same key in a later
            // process.
            editor.putString(StringDecoder.decode("").intern(), new String(aesKeyBase64));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps aesKey with publicKey and stores the Base64 result. On any of the caught crypto
     * exceptions, the fields and preferences keep their earlier values, because assignment happens
     * only after doFinal succeeds.
     */
    private void encryptAesKey() {
        try {
            Cipher cipher = Cipher.getInstance(StringDecoder.decode("").intern());
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptedAesKey = cipher.doFinal(aesKey);
            encryptedAesKeyBase64 = Base64.encode(encryptedAesKey, android.util.Base64.NO_WRAP);
            logDebug(StringDecoder.decode("").intern() + new String(encryptedAesKeyBase64));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(StringDecoder.decode("").intern(), new String(encryptedAesKeyBase64));
            editor.apply();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the in-memory token and persists it. A null argument throws NullPointerException
     * from getBytes, and the bytes use the platform default charset.
     */
    public void setToken(String token) {
        this.token = token.getBytes();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(StringDecoder.decode("").intern(), new String(this.token));
        editor.apply();
    }

    /**
     * Returns null when no key is loaded, when data is null or empty, or when the cipher step
     * throws one of the caught exceptions. Otherwise it returns the ciphertext from a single
     * doFinal call.
     */
    public byte[] encrypt(byte[] data) {
        if (aesKey == null || aesKey.length == 0) {
            logError(StringDecoder.decode("").intern());
            return null;
        }
        if (data == null || data.length == 0) {
            logError(StringDecoder.decode("").intern());
            return null;
        }
        logDebug(StringDecoder.decode("").intern() + new String(Base64.encode(data, android.util.Base64.NO_WRAP)));
        logDebug(StringDecoder.decode("").intern());

        byte[] encrypted = null;
        try {
            Cipher cipher = Cipher.getInstance(StringDecoder.decode("").intern());
            SecretKeySpec key = new SecretKeySpec(aesKey, StringDecoder.decode("").intern());
            IvParameterSpec iv = new IvParameterSpec(aesKey);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            encrypted = cipher.doFinal(data);
            logDebug(StringDecoder.decode("").intern() + new String(Base64.encode(encrypted, android.util.Base64.NO_WRAP)));
            logDebug(StringDecoder.decode("").intern());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    /**
     * Returns the stored array itself, not a copy. It is null until a key has been wrapped or
     * restored from prefs.
     */
    public byte[] getEncryptedAesKeyBase64() {
        return encryptedAesKeyBase64;
    }

    /**
     * Null until setToken runs or a non-empty token was restored by loadCachedKeys.
     */
    public byte[] getToken() {
        return token;
    }
}
