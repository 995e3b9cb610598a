package com.igexin.base64;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/** Byte and address helpers of the push SDK: big-endian fields, lengths, compression, addresses. */
public final class HostResolver {
    /**
     * Neither scheme nor host may contain ':' or '/', and the port must be digits; find() with the
     * ^ anchor lets text such as a path follow the port.
     */
    private static final Pattern ADDRESS = Pattern.compile("^([^:/]+)://([^:/]+):(\\d+)");

    private HostResolver() {
    }

    /** Splits "scheme://host:port" into {scheme, host, port}. */
    public static String[] resolve(String address) {
        Matcher matcher = ADDRESS.matcher(address);
        // An address without a scheme, such as "host:80", does not match and is rejected here.
        if (!matcher.find()) {
            throw new IllegalArgumentException(address);
        }
        return new String[] {matcher.group(1), matcher.group(2), matcher.group(3)};
    }

    public static int readInt(byte[] data, int off) {
        // Each byte is masked to 0..255 before shifting, so a negative byte can't fill the higher
        // bits with ones.
        return (data[off] & 0xFF) << 24 | (data[off + 1] & 0xFF) << 16 | (data[off + 2] & 0xFF) << 8 | data[off + 3] & 0xFF;
    }

    public static short readShort(byte[] data, int off) {
        // The cast back to short makes bytes FF FE read as -2.
        return (short) ((data[off] & 0xFF) << 8 | data[off + 1] & 0xFF);
    }

    public static long readLong(byte[] data, int off) {
        // The low half is masked to unsigned so its sign can't spill into the high half: 00 00 00
        // 01 FF FF FF FF gives 0x1FFFFFFFF.
        return (long) readInt(data, off) << 32 | readInt(data, off + 4) & 0xFFFFFFFFL;
    }

    public static byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        writeInt(value, bytes, 0);
        return bytes;
    }

    /** The value as 4 big-endian bytes. */
    public static byte[] toBytes(int value) {
        return intToBytes(value);
    }

    public static int writeInt(int value, byte[] dst, int off) {
        // Unsigned shifts and byte casts keep each 8-bit group: 0x12345678 is written as 12 34 56
        // 78.
        dst[off] = (byte) (value >>> 24);
        dst[off + 1] = (byte) (value >>> 16);
        dst[off + 2] = (byte) (value >>> 8);
        dst[off + 3] = (byte) value;
        return 4;
    }

    public static int writeShort(int value, byte[] dst, int off) {
        dst[off] = (byte) (value >>> 8);
        dst[off + 1] = (byte) value;
        return 2;
    }

    public static int writeLong(long value, byte[] dst, int off) {
        writeInt((int) (value >>> 32), dst, off);
        writeInt((int) value, dst, off + 4);
        return 8;
    }

    public static int writeBytes(byte[] src, int srcOff, byte[] dst, int dstOff, int len) {
        System.arraycopy(src, srcOff, dst, dstOff, len);
        return len;
    }

    public static int copyBytes(byte[] src, int srcOff, byte[] dst, int dstOff, int len) {
        return writeBytes(src, srcOff, dst, dstOff, len);
    }

    /** A length in groups of 7 bits, most significant first; every byte but the last has the high bit set. */
    public static byte[] encodeVarLength(int length) {
        int count = 1;
        // Counts the 7-bit groups needed: 300 needs two, since 300 >>> 7 is 2 and 300 >>> 14 is 0;
        // zero still takes one byte.
        while (length >>> 7 * count != 0) {
            count++;
        }
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            // For 300 this gives 0x82 (group 2 plus the continuation bit), then 0x2C (group 44).
            bytes[i] = (byte) (length >>> 7 * (count - 1 - i) & 0x7F | (i < count - 1 ? 0x80 : 0));
        }
        return bytes;
    }

    public static byte[] encode(byte[] data) {
        // NO_WRAP leaves out line breaks, so the output is a single line.
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // finish() only marks the input as complete, so output is drained 1 KB at a time until the
        // deflater reports it is finished.
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        // end() frees the deflater's native memory.
        deflater.end();
        return out.toByteArray();
    }

    public static byte[] decompress(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                // No output while more input is wanted means the data is truncated; the loop stops
                // and the part inflated so far is returned.
                if (n == 0 && inflater.needsInput()) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // Corrupt data yields null, while truncated data yields partial output.
            return null;
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    public static void closeQuietly(Closeable closeable) {
        com.igexin.base.util.IOUtils.close(closeable);
    }
}
