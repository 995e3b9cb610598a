/*
 * Static helpers for a little-endian binary format built on raw streams: fixed-width unsigned
 * integers, UTF-8 strings and zlib-deflated blocks. Readers pull an exact byte count through
 * readFully or inflate and fail with an IllegalStateException from error when the stream ends
 * early or the data does not match. Writers mirror them, and writeDeflated emits the two sizes
 * that inflate takes as arguments. No state is shared, and no method closes the streams it is
 * given.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

public class StreamUtils {
    /**
     * Rounds up to whole bytes: (bitCount + 7) is masked down to a multiple of 8, since + binds
     * tighter than &, so 13 bits gives 20 & ~7 = 16, then 16 / 8 = 2.
     */
    public static int bytesForBits(int bitCount) {
        return (bitCount + 8 - 1 & ~(8 - 1)) / 8;
    }

    public static byte[] deflate(byte[] data) throws IOException {
        var deflater = new Deflater(Deflater.BEST_SPEED);
        var outputStream = new ByteArrayOutputStream();
        // Closing the stream finishes the compressed data before toByteArray reads it, and the
        // finally ends the deflater to free its native memory.
        try (var deflateStream = new DeflaterOutputStream(outputStream, deflater)) {
            deflateStream.write(data);
        } finally {
            deflater.end();
        }
        return outputStream.toByteArray();
    }

    public static RuntimeException error(String message) {
        return new IllegalStateException(message);
    }

    public static byte[] readFully(InputStream inputStream, int length) throws IOException {
        // Starts at no more than 8192 bytes and doubles up to length, so a large declared length
        // costs memory only as bytes arrive; 20000 grows 8192 to 16384 to 20000.
        var bytes = new byte[Math.min(length, 8192)];
        for (var offset = 0; offset < length;) {
            if (offset == bytes.length) bytes = Arrays.copyOf(bytes, (int) Math.min(length, bytes.length * 2L));
            var bytesRead = inputStream.read(bytes, offset, bytes.length - offset);
            // A negative read means end of stream before length bytes arrived.
            if (bytesRead < 0) throw error(StringDecoder._se_v1("").intern() + length);
            offset += bytesRead;
        }
        return bytes;
    }

    // Inflates exactly `length` compressed bytes from the stream into a buffer of `expected` bytes.
    public static byte[] inflate(InputStream inputStream, int length, int expected) throws IOException {
        var inflater = new Inflater();
        try {
            var result = new byte[Math.min(expected, 8192)];
            var buffer = new byte[2048];
            var inflatedBytes = 0;
            int index = 0;
            // Stops once the deflate stream ends, a preset dictionary is required, or length
            // compressed bytes have been read; each read is capped so it never takes bytes past
            // length.
            for (; !inflater.finished() && !inflater.needsDictionary() && index < length;) {
                var bytesRead = inputStream.read(buffer, 0, Math.min(buffer.length, length - index));
                if (bytesRead < 0) throw error(StringDecoder._se_v1("").intern() + length + StringDecoder._se_v1("").intern());
                inflater.setInput(buffer, 0, bytesRead);
                try {
                    // Keeps inflating the same input chunk while the output fills, doubling result
                    // up to expected, so one chunk can produce more output than the current buffer
                    // holds.
                    do {
                        if (inflatedBytes == result.length && result.length < expected)
                            result = Arrays.copyOf(result, (int) Math.min(expected, result.length * 2L));
                        inflatedBytes += inflater.inflate(result, inflatedBytes, result.length - inflatedBytes);
                    } while (inflatedBytes == result.length && result.length < expected
                            && !inflater.finished() && !inflater.needsDictionary());
                    index += bytesRead;
                } catch (DataFormatException e) {
                    throw error(e.getMessage());
                }
            }
            // Fails if the deflate stream ended or paused before all length compressed bytes were
            // consumed.
            if (length != index)
                throw error(StringDecoder._se_v1("").intern() + length + StringDecoder._se_v1("").intern() + index);
            // The data must both end and decompress to exactly expected bytes; a shorter result is
            // an error, not a truncated array.
            if (inflater.finished() && inflatedBytes == expected) return result;
            throw error(StringDecoder._se_v1("").intern());
        } finally {
            inflater.end();
        }
    }

    public static String readString(InputStream inputStream, int length) throws IOException {
        return new String(readFully(inputStream, length), StandardCharsets.UTF_8);
    }

    public static long readLittleEndian(InputStream inputStream, int length) throws IOException {
        var buffer = readFully(inputStream, length);
        var value = 0L;
        for (var index = 0; index < length; index++) {
            // Masking with 0xFF keeps each byte unsigned, so bytes 0x34, 0x12 give 0x1234 and
            // values are never negative.
            value += ((long) (buffer[index] & 0xFF)) << (8 * index);
        }
        return value;
    }

    public static int readShort(InputStream inputStream) throws IOException {
        return (int) readLittleEndian(inputStream, 2);
    }

    /**
     * Returns long so a 4-byte value above the int range, up to 4294967295, stays positive.
     */
    public static long readInt(InputStream inputStream) throws IOException {
        return readLittleEndian(inputStream, 4);
    }

    public static int readByte(InputStream inputStream) throws IOException {
        return (int) readLittleEndian(inputStream, 1);
    }

    public static int utf8Length(String s) {
        return s.getBytes(StandardCharsets.UTF_8).length;
    }

    public static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        var buffer = new byte[512];
        int bytesRead;
        // Copies until read reports end of stream and leaves both streams open.
        while ((bytesRead = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, bytesRead);
        }
    }

    public static void writeDeflated(OutputStream outputStream, byte[] data) throws IOException {
        // Writes the uncompressed size, then the compressed size, then the compressed bytes.
        writeInt(outputStream, data.length);
        var deflatedData = deflate(data);
        writeInt(outputStream, deflatedData.length);
        outputStream.write(deflatedData);
    }

    public static void writeString(OutputStream outputStream, String value) throws IOException {
        // Writes no length prefix; callers that need one can write utf8Length first.
        outputStream.write(value.getBytes(StandardCharsets.UTF_8));
    }

    public static void writeLittleEndian(OutputStream outputStream, long value, int length) throws IOException {
        var buffer = new byte[length];
        for (var index = 0; index < length; index++) {
            // Bytes beyond length are dropped, so writeShort with 0x12345 writes 0x45, 0x23.
            buffer[index] = (byte) ((value >> (8 * index)) & 0xFF);
        }
        outputStream.write(buffer);
    }

    public static void writeShort(OutputStream outputStream, int value) throws IOException {
        writeLittleEndian(outputStream, value, 2);
    }

    public static void writeInt(OutputStream outputStream, long value) throws IOException {
        writeLittleEndian(outputStream, value, 4);
    }

    public static void writeByte(OutputStream outputStream, int value) throws IOException {
        writeLittleEndian(outputStream, value, 1);
    }
}
