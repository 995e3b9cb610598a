/*
 * Base for a block codec that maps bytes to a printable alphabet and back, under the commons-codec
 * BinaryEncoder and BinaryDecoder interfaces. Subclasses implement encodeChunk, decodeChunk and
 * isInAlphabet, and write their output into buffer at writePos after calling ensureCapacity.
 * encode and decode first call reset, pass the whole input once, call again with length -1 to
 * flush the end, then copy the output out with readFromBuffer. The buffer, positions, workArea,
 * modulus and eof all live on the instance and are rebuilt on every call.
 */
package com.heytap.mcssdk.codec;

import apkmanager.stringen.v1.StringDecoder;

import org.apache.commons.codec.BinaryDecoder;
import org.apache.commons.codec.BinaryEncoder;
import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.binary.StringUtils;

public abstract class ByteCodec implements BinaryDecoder, BinaryEncoder {
    public static final int MIME_CHUNK_SIZE = 76;
    private static final int BYTES_PER_UNIT = 2;
    public static final int SHORT_CHUNK_SIZE = 64;
    public static final int MASK_8BITS = 255;
    public static final byte PAD_BYTE = (byte) 61;
    private static final int DEFAULT_BUFFER_SIZE = 8192;
    /**
     * Line length rounded down to a whole number of output units, or 0 when lines are not split;
     * in this class only getEncodedLength reads it.
     */
    public final int chunkSize;
    public boolean eof;
    public byte[] buffer;
    private int readPos;
    public int writePos;
    public final byte pad = PAD_BYTE;
    public int workArea;

    private final int unitBytes;
    private final int chunkSeparatorLength;
    private final int unitChars;
    public int modulus;

    /**
     * Example: lineLength 76 with unitChars 4 gives chunkSize 76, and lineLength 75 gives 72 (18
     * whole units). A lineLength or chunkSeparatorLength of 0 or less gives 0, which turns off
     * separator room in getEncodedLength.
     */
    public ByteCodec(int unitBytes, int unitChars, int lineLength, int chunkSeparatorLength) {
        this.unitBytes = unitBytes;
        this.unitChars = unitChars;
        if (lineLength <= 0 || chunkSeparatorLength <= 0) {
            this.chunkSize = 0;
        } else {
            this.chunkSize = (lineLength / unitChars) * unitChars;
        }
        this.chunkSeparatorLength = chunkSeparatorLength;
    }

    /**
     * The first call allocates getDefaultBufferSize() bytes and zeroes both positions; later calls
     * double the length and keep the contents and positions.
     */
    private void resizeBuffer() {
        if (this.buffer == null) {
            this.buffer = new byte[getDefaultBufferSize()];
            this.writePos = 0;
            this.readPos = 0;
            return;
        }
        byte[] resized = new byte[(this.buffer.length * 2)];
        System.arraycopy(this.buffer, 0, resized, 0, this.buffer.length);
        this.buffer = resized;
    }

    public static boolean isWhiteSpace(byte b) {
        return b == 9 || b == 10 || b == 13 || b == 32;
    }

    public abstract void encodeChunk(byte[] data, int offset, int length);

    public abstract void decodeChunk(byte[] data, int offset, int length);

    /**
     * Grows the buffer by one resizeBuffer step when it is missing or has fewer than size bytes
     * free past writePos, so each call doubles it at most once.
     */
    public void ensureCapacity(int size) {
        if (this.buffer == null || this.buffer.length < this.writePos + size) {
            resizeBuffer();
        }
    }

    private void reset() {
        this.buffer = null;
        this.workArea = 0;
        this.readPos = 0;
        this.writePos = 0;
        this.modulus = 0;
        this.eof = false;
    }

    public boolean hasBuffer() {
        return this.buffer != null;
    }

    public int available() {
        if (this.buffer != null) {
            return this.writePos - this.readPos;
        }
        return 0;
    }

    /**
     * Copies at most the unread byte count and advances readPos. Once everything is read the
     * buffer is dropped, so the next write reallocates it. With no buffer it returns -1 if eof is
     * set, else 0. Example: writePos 10, readPos 4 and length 8 copy 6 bytes, return 6 and clear
     * the buffer.
     */
    public int readFromBuffer(byte[] target, int offset, int length) {
        if (this.buffer != null) {
            length = Math.min(available(), length);
            System.arraycopy(this.buffer, this.readPos, target, offset, length);
            this.readPos += length;
            if (this.readPos >= this.writePos) {
                this.buffer = null;
            }
        } else {
            if (this.eof) {
                length = -1;
            } else {
                length = 0;
            }
        }
        return length;
    }

    public abstract boolean isInAlphabet(byte b);

    /**
     * With allowPadAndWhiteSpace false, any byte outside the alphabet fails; with true, pad and
     * whitespace bytes also pass. An empty array yields true, and a null one throws
     * NullPointerException.
     */
    public boolean isAllInAlphabet(byte[] data, boolean allowPadAndWhiteSpace) {
        for (int i = 0; i < data.length; i++) {
            if (!isInAlphabet(data[i])) {
                if (!allowPadAndWhiteSpace) {
                    return false;
                }
                if (data[i] != PAD_BYTE && !isWhiteSpace(data[i])) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isStringInAlphabet(String text) {
        return isAllInAlphabet(StringUtils.getBytesUtf8(text), true);
    }

    /**
     * Anything but byte[] or String, null included, throws DecoderException.
     */
    public Object decode(Object obj) throws DecoderException {
        if (obj instanceof byte[]) {
            return decode((byte[]) obj);
        }
        if (obj instanceof String) {
            return decodeString((String) obj);
        }
        throw new DecoderException(StringDecoder.decode("").intern());
    }

    /**
     * Null or empty input is returned as the same reference without calling the subclass. After
     * reset readPos is 0, so writePos is the full output length.
     */
    public byte[] decode(byte[] data) {
        reset();
        if (data == null || data.length == 0) {
            return data;
        }
        decodeChunk(data, 0, data.length);
        // A negative length marks the end of input
        decodeChunk(data, 0, -1);
        byte[] result = new byte[this.writePos];
        readFromBuffer(result, 0, result.length);
        return result;
    }

    public byte[] decodeString(String text) {
        return decode(StringUtils.getBytesUtf8(text));
    }

    public Object encode(Object obj) throws EncoderException {
        if (obj instanceof byte[]) {
            return encode((byte[]) obj);
        }
        throw new EncoderException(StringDecoder.decode("").intern());
    }

    /**
     * Null or empty input comes back unchanged; otherwise the result holds exactly the bytes
     * written but not yet read.
     */
    public byte[] encode(byte[] data) {
        reset();
        if (data == null || data.length == 0) {
            return data;
        }
        encodeChunk(data, 0, data.length);
        // A negative length marks the end of input
        encodeChunk(data, 0, -1);
        byte[] result = new byte[(this.writePos - this.readPos)];
        readFromBuffer(result, 0, result.length);
        return result;
    }

    public int getDefaultBufferSize() {
        return 8192;
    }

    public String encodeToString(byte[] data) {
        return StringUtils.newStringUtf8(encode(data));
    }

    public String encodeToUtf8String(byte[] data) {
        return StringUtils.newStringUtf8(encode(data));
    }

    /**
     * Stops at the first byte that is the pad byte or in the alphabet; null and empty arrays give
     * false.
     */
    public boolean containsAlphabetOrPad(byte[] data) {
        if (data == null) {
            return false;
        }
        for (byte b : data) {
            if (PAD_BYTE == b || isInAlphabet(b)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts whole units, rounding up. Example: 10 input bytes with unitBytes 3 and unitChars 4
     * give 4 units, or 16 bytes; with chunkSize 76 and separator length 2, (75 + 16) / 76 = 1
     * separator, which makes 18. The products are taken in long.
     */
    public long getEncodedLength(byte[] data) {
        long length = ((long) (((data.length + this.unitBytes) - 1) / this.unitBytes)) * ((long) this.unitChars);
        if (this.chunkSize > 0) {
            // Room for one separator per started chunk
            return (((((long) (this.chunkSize + -1)) + length) / ((long) this.chunkSize)) * ((long) this.chunkSeparatorLength)) + length;
        }
        return length;
    }
}
