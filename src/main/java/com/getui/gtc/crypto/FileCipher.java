/*
 * Encrypts a file chunk by chunk through SecureEncoder, builds a 32-character hex digest of a
 * string, and wraps or unwraps ByteCodec output between 8-byte markers. encryptData takes its
 * markers from digestHex of the current time. decryptData strips exactly those 16 bytes again
 * without checking them and hands the middle to ByteCodec.decode.
 */
package com.getui.gtc.crypto;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.IOUtils;
import com.getui.gtc.utils.codec.ByteCodec;
import com.getui.gtc.files.FileUtils;
import com.getui.gtc.logutil.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * 文件混淆工具类
 */
public class FileCipher {
    /**
     * 转换文件。
     *
     * @param originFile 原始文件
     * @param outputFile 输出文件
     * @param key        密钥
     */
    public static void transformFile(File originFile, File outputFile, String key) {
        InputStream is = null;
        BufferedOutputStream bos = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(originFile);
            os = new FileOutputStream(outputFile);
            bos = new BufferedOutputStream(os);

            // Each read of up to 1024 bytes is copied to an array of exact length and encrypted on
            // its own. The output is therefore the concatenation of independent ciphertexts, one
            // per chunk read.
            byte[] tmpBuf = new byte[1024];
            int readBytes;
            while ((readBytes = is.read(tmpBuf)) != -1) {
                byte[] buf = new byte[readBytes];
                System.arraycopy(tmpBuf, 0, buf, 0, readBytes);
                bos.write(SecureEncoder.encrypt(buf, key));
            }
            bos.flush();

        } catch (Exception e) {
            LogUtil.error(e);
            // Any failure removes the partial output file. This includes a null ciphertext from
            // SecureEncoder, because writing null throws.
            FileUtils.deleteRecursive(outputFile);
        } finally {
            // The streams are closed whether or not the copy succeeded, and bos is closed before
            // os so that its buffer can still reach the file.
            IOUtils.close(is);
            IOUtils.close(bos);
            IOUtils.close(os);
        }
    }

    /**
     * 对输入字符串进行摘要运算，返回十六进制摘要值（取前16个字节）。
     *
     * @param origin 输入字符串
     * @return 字符串的摘要值
     */
    public static String digestHex(String origin) {
        byte[] bytes = origin.getBytes();
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String stringResult = null;
        char[] resultCharArray;
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            md.update(bytes);
            byte[] results = md.digest();
            // Only the first 16 digest bytes are used, two hex digits each, giving 32 characters.
            // Any exception, such as an unavailable algorithm or a digest shorter than 16 bytes,
            // leaves the result null.
            resultCharArray = new char[32];
            int index = 0;
            for (int i = 0; i < 16; i++) {
                byte result = results[i];
                // The byte is sign-extended before the shift, so the mask is needed. For 0xAB, the
                // high nibble gives 'a' and the low nibble gives 'b'.
                resultCharArray[index++] = hexDigits[(result >>> 4) & 0xf];
                resultCharArray[index++] = hexDigits[result & 0xf];
            }
            stringResult = new String(resultCharArray);
        } catch (Throwable ignored) {
        }
        return stringResult;
    }

    /**
     * 编码数据。
     *
     * @param bytes 数据
     * @return 编码数据
     */
    public static byte[] encryptData(byte[] bytes) {
        if (null == bytes) {
            return null;
        }

        byte[] encodeBytes = ByteCodec.encode(bytes);
        if (null != encodeBytes) {
            // The markers come from the call time, so two calls on the same data usually produce
            // different outer bytes.
            String hash = digestHex(String.valueOf(System.currentTimeMillis()));
            assert hash != null;
            // Characters 0 to 7 and 24 to 31 of the 32-character hash become the leading and
            // trailing 8 bytes. For 10 encoded bytes, the result is 26 bytes long.
            byte[] preAppendIdBytes = hash.substring(0, 8).getBytes();
            byte[] postAppendIdBytes = hash.substring(24, 32).getBytes();
            byte[] encryptedBytes = new byte[encodeBytes.length + 16]; // 2 * 8

            System.arraycopy(preAppendIdBytes, 0, encryptedBytes, 0, 8);
            System.arraycopy(encodeBytes, 0, encryptedBytes, 8, encodeBytes.length);
            System.arraycopy(postAppendIdBytes, 0, encryptedBytes, 8 + encodeBytes.length, 8);

            return encryptedBytes;
        }
        return null;
    }

    /**
     * 解码数据。
     *
     * @param bytes 数据
     * @return 解码数据
     */
    public static byte[] decryptData(byte[] bytes) {
        // Input shorter than the two 8-byte markers yields null, while exactly 16 bytes passes an
        // empty array to ByteCodec.decode.
        if (null == bytes || bytes.length < 16) {
            return null;
        }

        byte[] encryptedBytes = new byte[bytes.length - 16];
        System.arraycopy(bytes, 8, encryptedBytes, 0, bytes.length - 16);

        return ByteCodec.decode(encryptedBytes);
    }
}
