/*
 * Collects bytes into a growable array and turns them back into text, and offers a static helper
 * that writes bytes as uppercase hexadecimal. Callers append chunks with append and later read
 * them with asText. The count field marks how many leading bytes of buffer hold data, and the rest
 * is spare capacity.
 */
package com.huawei.updatesdk.strings;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;

public class ByteArrayBuilder {
    private byte[] buffer;
    private int count;
    private int initialSize;

    public ByteArrayBuilder() {
        this.initialSize = 1024;
        this.count = 0;
        this.buffer = new byte[this.initialSize];
    }

    /**
     * Each byte becomes two characters, high nibble first, so the output is twice the input
     * length: for example, -1 masks to 255 and gives "FF", and 10 gives "0A".
     */
    public static String toHex(byte[] byteA) {
        char[] buf = new char[(byteA.length * 2)];
        int i = 0;
        for (byte b : byteA) {
            int bi = b & 255;
            int i2 = i + 1;
            buf[i] = "0123456789ABCDEF".charAt(bi >>> 4);
            i = i2 + 1;
            buf[i2] = "0123456789ABCDEF".charAt(bi & 15);
        }
        return String.valueOf(buf);
    }

    public String asText() {
        // An empty builder yields null, not an empty string.
        if (this.count <= 0) {
            return null;
        }
        String s = null;
        try {
            // Only the first count bytes are decoded, using the charset name from StringDecoder.
            // If that charset is unsupported, the catch returns s, which is still null.
            s = new String(this.buffer, 0, this.count, StringDecoder._se_v1("").intern());
            return s;
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public void append(byte[] data, int len) {
        if (len > 0) {
            // When enough spare room remains, the bytes are copied in place without reallocating.
            // Only the first len bytes of data are read, so data must hold at least len.
            if (this.buffer.length - this.count >= len) {
                System.arraycopy(data, 0, this.buffer, this.count, len);
            } else {
                // Grow to twice the required size
                byte[] newBuf = new byte[((this.buffer.length + len) << 1)];
                // For example, with a 1024-byte buffer, count 1000 and len 100, the new array has
                // (1024+100)*2 = 2248 bytes. Only the used bytes are carried over.
                System.arraycopy(this.buffer, 0, newBuf, 0, this.count);
                System.arraycopy(data, 0, newBuf, this.count, len);
                this.buffer = newBuf;
            }
            this.count += len;
        }
    }
}
