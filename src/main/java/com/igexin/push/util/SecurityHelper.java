/*
 * Wraps calls into SecurityUtils, keeping key state in static fields, and adds hashing, Base64 and
 * packet helpers. The static initializer and initialize() both load publicKey and privateKey. They
 * set initialized only when the keys and several derived values come back non-null. The encrypt
 * and decrypt methods pass whatever those key fields hold. The static initializer also leaves an
 * error text in temp2, which DeviceReporter appends to its device record.
 */
package com.igexin.push.util;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.crypto.Rc4Cipher;
import com.igexin.base.log.LogHelper;
import com.igexin.base64.HostResolver;
import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.SecurityUtils;
import com.igexin.push.packet.Message;

import java.security.MessageDigest;

public class SecurityHelper {

    private static final int CHUNK_SIZE = 200;
    private static int counter = 0;
    private static boolean initialized = false;
    private static byte[] privateKey;
    private static byte[] publicKey;
    private static final String temp = "";

    public static byte[] hash(byte[] data) {
        return digest(data);
    }

    /**
     * Returns null instead of throwing when the digest cannot be created or computed.
     */
    public static byte[] digest(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            digest.update(data);
            return digest.digest();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same null-on-failure contract as digest, but computed in a single call. computeDigest and
     * buildPacket use this one.
     */
    private static byte[] digestBytes(byte[] data) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            return md.digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Logs the text before returning it. A null from SecurityUtils.k gives null here, which makes
     * initialization fail.
     */
    private static String readNativeInfo() {
        byte[] data = SecurityUtils.k();
        if (data != null) {
            String result = new String(data);
            LogHelper.log(SecurityHelper.temp + StringDecoder._se_v1("").intern() + result);
            return result;
        }
        return null;
    }

    private static byte[] loadPrivateKey() {
        return SecurityUtils.a();
    }

    private static byte[] transform(byte[] data, byte[] key) {
        return SecurityUtils.l(data, key);
    }

    private static byte[] getPrivateKeyData() {
        return SecurityUtils.d(privateKey);
    }

    private static byte[] loadPublicKey() {
        return SecurityUtils.e();
    }

    public static byte[] getPublicKey() {
        return SecurityUtils.h(publicKey);
    }

    public static byte[] getDeviceKey() {
        return SecurityUtils.j();
    }

    /**
     * This and the three methods below pass the key field as loaded. It is null if loading never
     * ran or failed before assignment.
     */
    public static byte[] encryptWithPublicKey(byte[] data, byte[] deviceKey) {
        return SecurityUtils.f(publicKey, data, deviceKey);
    }

    public static byte[] decryptWithPublicKey(byte[] encrypted, byte[] deviceKey) {
        return SecurityUtils.g(publicKey, encrypted, deviceKey);
    }

    public static byte[] encryptWithPrivateKey(byte[] data, byte[] deviceKey) {
        return SecurityUtils.b(privateKey, data, deviceKey);
    }

    public static byte[] decryptWithPrivateKey(byte[] encrypted, byte[] deviceKey) {
        return SecurityUtils.c(privateKey, encrypted, deviceKey);
    }

    /**
     * Hashes the string's default-charset bytes followed by the key bytes; copyBytes' return value
     * becomes the write offset for the key. Example: "abc" with a 2-byte key hashes 5 bytes. A
     * null key throws, and an empty key hashes the text alone.
     */
    public static String computeDigest(String data, byte[] deviceKey) {
        byte[] dataBytes = data.getBytes();
        byte[] merged = new byte[dataBytes.length + deviceKey.length];
        int offset = HostResolver.copyBytes(dataBytes, 0, merged, 0, dataBytes.length);

        if (deviceKey.length > 0) {
            HostResolver.copyBytes(deviceKey, 0, merged, offset, deviceKey.length);
        }

        byte[] hashed = digestBytes(merged);

        return Base64.encodeToString(hashed, Base64.NO_WRAP);
    }

    public static byte[] encryptPayload(byte[] data) {
        byte[] encrypted = Rc4Cipher.crypt(data, PushConfig.cipherKey);

        return encrypted;
    }

    /**
     * Returns the hash of the assembled header and body, not the bytes themselves. Example:
     * bodyLength 5 gives a 16-byte buffer to hash.
     */
    public static byte[] buildPacket(Message message, int param1, int param2) {
        // header: two ints, a short length and a one-byte type, followed by the payload
        int totalLength = 4 + 4 + 2 + 1 + message.bodyLength;
        byte[] buffer = new byte[totalLength];

        HostResolver.writeInt(param1, buffer, 0);
        HostResolver.writeInt(param2, buffer, 4);
        // Only the low 16 bits of bodyLength are stored, while the buffer size and the body copy
        // use the full value.
        HostResolver.writeShort((short) message.bodyLength, buffer, 8);
        buffer[10] = message.bodyType;
        HostResolver.copyBytes(message.body, 0, buffer, 11, message.bodyLength);

        byte[] digest = digestBytes(buffer);

        return digest;
    }

    // Encrypts larger inputs in 200-byte blocks, each block yielding 256 bytes.
    private static byte[] encryptChunks(byte[] data) {
        int dataLen = data.length;
        // Inputs up to 214 bytes go through in one call. Past that, 450 bytes become chunks of
        // 200, 200 and 50 in a 768-byte buffer, and 215 bytes become chunks of 200 and 15 in 512
        // bytes.
        if (dataLen <= 200 + 14) {
            return SecurityUtils.i(data);
        }

        int chunkCount = dataLen % CHUNK_SIZE == 0 ? dataLen / CHUNK_SIZE : dataLen / CHUNK_SIZE + 1;
        byte[] buffer = new byte[256 * chunkCount];
        int offset = 0;

        for (int i = 0; i < chunkCount; i++) {
            int chunkLen = (i < chunkCount - 1) ? CHUNK_SIZE : dataLen - i * CHUNK_SIZE;
            byte[] chunk = new byte[chunkLen];
            HostResolver.copyBytes(data, i * CHUNK_SIZE, chunk, 0, chunkLen);

            byte[] encrypted = SecurityUtils.i(chunk);
            // The buffer is sized for 256 output bytes per chunk, and offset moves by what
            // copyBytes reports. Each chunk's output must fit that size.
            offset += HostResolver.copyBytes(encrypted, 0, buffer, offset, encrypted.length);
        }

        return buffer;
    }

    /**
     * Returns the value before incrementing, starting at 0. After Integer.MAX_VALUE it wraps to
     * negative numbers.
     */
    public static int nextCounter() {
        return counter++;
    }

    public static byte[] verifySignature(byte[] data, byte[] signature) {
        return SecurityUtils.m(data, signature);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Puts the tag bytes first, then the bytes from d(privateKey), and Base64-encodes the whole
     * without line breaks.
     */
    public static String buildAuthToken() {
        byte[] deviceKey = SecurityUtils.d(privateKey);
        byte[] tagBytes = AuthInfo.getTag().getBytes();
        byte[] merged = new byte[deviceKey.length + tagBytes.length];
        int offset = HostResolver.copyBytes(tagBytes, 0, merged, 0, tagBytes.length);
        HostResolver.copyBytes(deviceKey, 0, merged, offset, deviceKey.length);

        return Base64.encodeToString(merged, Base64.NO_WRAP);
    }

    /**
     * Declared before the static block so this empty-string initializer runs first. If the line
     * moved below the block, it would overwrite what the block stored.
     */
    public static String temp2 = "";

    static {
        try {
            // When loadSuccess is false nothing is fetched, and initialized keeps its default
            // false.
            if (SecurityUtils.loadSuccess) {
                publicKey = SecurityUtils.e();
                privateKey = SecurityUtils.a();
                // The checks short-circuit in order, so the later SecurityUtils calls and
                // readNativeInfo run only if every earlier value was non-null.
                initialized = publicKey != null
                    && privateKey != null
                    && SecurityUtils.h(publicKey) != null
                    && SecurityUtils.d(privateKey) != null
                    && SecurityUtils.j() != null
                    && readNativeInfo() != null;
            }
        } catch (Throwable t) {
            LogHelper.log(SecurityHelper.temp + StringDecoder._se_v1("").intern() + t.toString());
            initialized = false;
            temp2 = t.getMessage();
        }

        // temp2 ends as the exception message, else SecurityUtils.errorMsg, else, when not
        // initialized, a fixed text. When initialized it may stay empty or null.
        if (TextUtils.isEmpty(temp2)) {
            temp2 = SecurityUtils.errorMsg;
        }

        if (!initialized) {
            LogHelper.log(SecurityHelper.temp + StringDecoder._se_v1("").intern());
            if (TextUtils.isEmpty(temp2)) {
                temp2 = StringDecoder._se_v1("").intern();
            }
        } else {
            LogHelper.log(SecurityHelper.temp + StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Repeats the static loading but leaves temp2 untouched. When loadSuccess is false, it returns
     * the earlier value of initialized instead of resetting it.
     */
    public static boolean initialize() {
        try {
            if (SecurityUtils.loadSuccess) {
                publicKey = SecurityUtils.e();
                privateKey = SecurityUtils.a();
                initialized = publicKey != null
                    && privateKey != null
                    && SecurityUtils.h(publicKey) != null
                    && SecurityUtils.d(privateKey) != null
                    && SecurityUtils.j() != null
                    && readNativeInfo() != null;
            }
        } catch (Throwable t) {
            LogHelper.log(SecurityHelper.temp + StringDecoder._se_v1("").intern() + t.toString());
            initialized = false;
        }

        if (!initialized) {
            LogHelper.log(SecurityHelper.temp + StringDecoder._se_v1("").intern());
        } else {
            LogHelper.log(SecurityHelper.temp + StringDecoder._se_v1("").intern());
        }

        return initialized;
    }
}
