/*
 * Periodically writes the buffered lines of each registered LogCache to its file, encrypting them
 * on the way. A singleton owns a one-thread scheduler that calls run every 5 seconds. run picks
 * each enabled cache that is full or past its flush interval and hands it to persistBuffer.
 * persistBuffer drains the cache's lines and locks the file. It then takes the file's symmetric
 * key from a JSON map in shared preferences, or generates one, and appends the text through a
 * cipher stream. That stream's IV is either written fresh after a new file's header or read from
 * the file's last block.
 */
package com.igexin.base.cache;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.api.SharedPreferencesManager;
import com.igexin.base.util.IOUtils;
import com.igexin.base.util.StringUtil;
import com.igexin.base.util.crypto.Rc4Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.Key;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

final class CacheFlusher implements Runnable {
    /**
     * Created lazily by getInstance; creating it starts the scheduler, so only one scheduler
     * thread exists while this instance lives.
     */
    private static CacheFlusher instance;

    /**
     * Filled by LogCache constructors and iterated by run on the scheduler thread.
     */
    public final List<LogCache> caches = new ArrayList<>();

    private CacheFlusher() {
        ScheduledExecutorService scheduler;
        scheduler = Executors.newScheduledThreadPool(1);
        // With a fixed delay, the next run starts 5 seconds after the previous one ends, so a slow
        // flush never overlaps the next.
        scheduler.scheduleWithFixedDelay(this, 5, 5, TimeUnit.SECONDS);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance and one scheduler.
     */
    public static synchronized CacheFlusher getInstance() {
        if (instance == null) {
            instance = new CacheFlusher();
        }
        return instance;
    }

    /**
     * Returns false if the file cannot be created, locked or keyed, and true when there was
     * nothing to write. Lines leave the cache before the write, so a later failure loses them.
     */
    private static boolean persistBuffer(LogCache logCache) {
        final String charsetName;
        File file;
        final String PREF_FILE;
        RandomAccessFile raf;
        final StringBuilder lineBuffer;
        final String rawFilePath;
        FileLock lock = null;

        final String PREF_KEY_CIPHERS = StringDecoder.decode("").intern();
        charsetName = StringDecoder.decode("").intern();
        PREF_FILE = StringDecoder.decode("").intern();
        try {
            // The name is resolved on every flush, so a date in it can change the target file.
            // Each resolved path gets its own key through the digest below.
            rawFilePath = logCache.resolveFileName(logCache.filePath);
            file = new File(rawFilePath);
            if (!file.exists()) {
                File parent = file.getParentFile();
                if (!parent.exists() && !parent.mkdirs()) {
                    return false;
                }
                if (!file.createNewFile()) {
                    return false;
                }
            }

            if (!file.isFile()) {
                return false;
            }

            lineBuffer = new StringBuilder();
            List<String> lines = logCache.lines;
            String nl = StringDecoder.decode("").intern();
            // Removing from the front until the list is empty also takes lines logged during the
            // drain. Each line is followed by nl.
            while (lines.size() > 0) {
                lineBuffer.append(lines.remove(0));
                lineBuffer.append(nl);
            }
            if(lineBuffer.length() <= 0) return true;

            raf = new RandomAccessFile(file, StringDecoder.decode("").intern());
            // Blocks until an exclusive lock on the whole file is held, which orders writers from
            // other processes. The finally block releases it.
            lock = raf.getChannel().lock();
            if (lock != null && lock.isValid()) {
                String message = lineBuffer.toString();
                String salt = logCache.key;
                // The MD5 of the absolute path is the lookup key in the stored map, giving one
                // cipher key per file.
                String digest = StringUtil.getMD5(file.getAbsolutePath());
                {
                    JSONObject map = null;
                    String keyEncode = null;
                    try {
                        Object mapStr = SharedPreferencesManager.get(PREF_FILE).getParam(PREF_KEY_CIPHERS, "");
                        map = new JSONObject(mapStr.toString());
                        // An empty or invalid stored string leaves map null. A missing digest
                        // makes getString throw and leaves keyEncode null. Either way, a new key
                        // is generated below.
                        keyEncode = map.getString(digest);
                    } catch (JSONException ignore) {
                    }
                    // No stored key for this file: generate a new one; otherwise decrypt the stored one
                    boolean flag = false;
                    byte[] ciphers = null;
                    String DEFAULT_SALT = StringDecoder.decode("").intern();
                    String SECRET_KEY_ALGORITHM = StringDecoder.decode("").intern();
                    if (TextUtils.isEmpty(keyEncode)) {
                        try {
                            KeyGenerator keyGen = KeyGenerator.getInstance(SECRET_KEY_ALGORITHM);
                            keyGen.init(128);
                            SecretKey key = keyGen.generateKey();
                            ciphers = key.getEncoded();
                            flag = true;
                            // A newly generated key cannot read content written before, so a
                            // non-empty file is deleted.
                            if (file.length() > 0) {
                                file.delete();
                            }
                        } catch (Throwable ignore) {
                            return false;
                        }
                    } else {
                        // The stored key is RC4-crypted with the salt. An empty salt becomes
                        // DEFAULT_SALT here and at save time, so both sides use the same bytes.
                        if (TextUtils.isEmpty(salt)) {
                            salt = DEFAULT_SALT;
                        }
                        try {
                            ciphers = Rc4Util.crypt(StringUtil.hexStringToBytes(keyEncode),
                                    salt.getBytes());
                        } catch (Throwable ignore) {
                            return false;
                        }
                    }
                    OutputStream os = null;
                    try {
                        try {
                            Key key = new SecretKeySpec(ciphers, SECRET_KEY_ALGORITHM);
                            byte[] iv = new byte[16];
                            // A zero-length file gets a header first.
                            if (0 == raf.length()) {
                                // New file: header of the RSA-encrypted key followed by a random IV
                                String secretStr = StringUtil.bytesToHexString(key.getEncoded());
                                String KEY_BASE64 = StringDecoder.decode("").intern();
                                String RSA_TRANSFORMATION = StringDecoder.decode("").intern();
                                byte[] binaryKey = Base64.decode(KEY_BASE64, Base64.DEFAULT);
                                String KEY_ALGORITHM = StringDecoder.decode("").intern();
                                KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
                                RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(binaryKey));
                                Cipher cp = Cipher.getInstance(RSA_TRANSFORMATION);
                                cp.init(Cipher.ENCRYPT_MODE, publicKey);
                                // The hex text of the key, not its raw bytes, is encrypted with
                                // the embedded public key, so only the holder of the matching
                                // private key can recover it.
                                byte[] realkey = cp.doFinal(secretStr.getBytes(charsetName));

                                raf.write(realkey);

                                SecureRandom random = new SecureRandom();
                                random.nextBytes(iv);
                                raf.write(iv);
                            } else {
                                // The code needs at least 144 bytes, a 128-byte header plus the
                                // 16-byte IV; anything shorter throws.
                                if (raf.length() < 128 + 16) {
                                    throw new IllegalArgumentException(StringDecoder.decode("").intern());
                                }
                                // Existing file: drop a trailing partial block, then the last block is the IV
                                if (raf.length() % 16 == 0) {
                                    raf.seek(raf.length() - 16);
                                } else {
                                    int offset = (int) (raf.length() % 16);
                                    if (offset < 16 && offset > 0) {
                                        raf.setLength(raf.length() - offset);
                                    }
                                    raf.seek(raf.length() - 16);
                                }
                                // After this read, or after the header writes, the file pointer
                                // sits at the end, so the stream on the same descriptor appends
                                // there.
                                raf.read(iv);
                            }

                            Cipher cipher = Cipher.getInstance(StringDecoder.decode("").intern());
                            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
                            os = new CipherOutputStream(new FileOutputStream(raf.getFD()), cipher);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            os = new FileOutputStream(file, true);
                        }
                        os.write(message.getBytes(charsetName));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Closing the CipherOutputStream finishes the cipher and writes its final
                        // block.
                        IOUtils.close(os);
                    }
                    // 缓存本次生成的密钥
                    if (flag) {
                        if (null == map) {
                            map = new JSONObject();
                        }
                        if (TextUtils.isEmpty(salt)) {
                            salt = DEFAULT_SALT;
                        }
                        ciphers = Rc4Util.crypt(ciphers, salt.getBytes());
                        map.put(digest, StringUtil.bytesToHexString(ciphers));
                        SharedPreferencesManager.get(PREF_FILE).saveParam(PREF_KEY_CIPHERS, map.toString());
                    }
                }
            }

        } catch (Throwable ignore) {
            // Any failure, including failing to get the lock, returns false; the finally block
            // still releases a held lock.
            return false;
        } finally {
            if (lock != null && lock.isValid()) {
                try {
                    lock.release();
                } catch (Throwable ignore) {
                    // A failed release returns false, replacing whatever result the try block
                    // produced.
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public final void run() {
        // A cache flushes when, for example, maxSize is 10 and 10 lines are waiting, or 30000 ms
        // have passed since its last flush.
        for (LogCache cache : caches) {
            if (cache.isEnabled())
                if (cache.lines.size() >= cache.maxSize ||
                        SystemClock.elapsedRealtime() - cache.lastFlushTime >= cache.flushIntervalMs) {
                    persistBuffer(cache);
                    // Updated even if persistBuffer returned false, so a failed cache waits for
                    // its next trigger.
                    cache.lastFlushTime = SystemClock.elapsedRealtime();
                }
        }
    }
}
