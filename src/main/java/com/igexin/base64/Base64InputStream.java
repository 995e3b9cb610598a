/*
 * Decodes a stream of text symbols into bytes on demand. read() hands out bytes from a small int
 * buffer, and when that buffer is used up, fillBuffer takes the next four symbols from the wrapped
 * stream and turns them into one to three bytes. A symbol is accepted only if it is in the
 * alphabet returned by the decoder call or is '='. CR and LF are skipped, and any other character
 * fails with IOException. A group ending in '=' must be followed by nothing but line breaks before
 * end of input, and it sets eof so that no further fills happen.
 */
package com.igexin.base64;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.InputStream;

public final class Base64InputStream extends InputStream {

    /**
     * A null buffer means nothing has been decoded yet, or the end has been reached; bufferPos
     * indexes the next byte to return.
     */
    private int[] buffer;
    private int bufferPos = 0;
    private boolean eof = false;
    private InputStream source;

    public Base64InputStream(InputStream source) {
        this.source = source;
    }

    private void fillBuffer() throws IOException {
        char[] symbolBuffer = new char[4];
        int read = 0;
        int value;
        while ((value = source.read()) != -1) {
            char character = (char) value;
            String dictionary = StringDecoder._se_v1("").intern();
            // Line breaks are dropped without being stored, so one four-symbol group may span
            // several lines.
            if (dictionary.indexOf(character) != -1 || character == '\u003d') {
                symbolBuffer[read++] = character;
            } else {
                if (character != '\r' && character != '\n') {
                    throw new IOException(StringDecoder._se_v1("").intern());
                }
            }
            if (read == 4) {
                boolean paddingDone = false;
                // Once an '=' has been seen, every later symbol in the group must also be '='. For
                // example, "AB==" passes and "A=B=" throws.
                for (int i = 0; i < 4; i++) {
                    if (symbolBuffer[i] == '\u003d') {
                        if (!paddingDone) {
                            paddingDone = true;
                        }
                    } else if (paddingDone) {
                        throw new IOException(StringDecoder._se_v1("").intern());
                    }
                }
                int size = 3;
                // Trailing padding decides how many bytes the group yields: "AB==" gives 1, "ABC="
                // gives 2 and "ABCD" keeps 3.
                if (symbolBuffer[3] == '\u003d') {
                    int next = source.read();
                    while (next == '\r' || next == '\n') {
                        next = source.read();
                    }
                    if (next == -1) {
                        eof = true;
                        if (symbolBuffer[2] == '\u003d') {
                            size = 1;
                        } else {
                            size = 2;
                        }
                    } else {
                        throw new IOException(StringDecoder._se_v1("").intern());
                    }
                }
                // Each non-padding symbol adds its six-bit index, shifted left by 18, 12, 6 or 0
                // for positions 0 to 3, building one 24-bit group.
                int bytes = 0;
                for (int i = 0; i < 4; i++) {
                    if (symbolBuffer[i] != '\u003d') {
                        bytes |= (dictionary.indexOf(symbolBuffer[i]) << 6 * (3 - i));
                    }
                }
                buffer = new int[size];
                for (int i = 0; i < size; i++) {
                    // Byte i takes bits 23-8i down to 16-8i. For example, group 0xABCDEF yields
                    // 0xAB, 0xCD, 0xEF.
                    buffer[i] = (bytes >>> 8 * (2 - i)) & 0xFF;
                }
                return;
            }
        }
        // One to three symbols left at end of input form an incomplete group and are rejected;
        // zero left over is a clean end.
        if (read != 0) {
            throw new IOException(StringDecoder._se_v1("").intern());
        } else {
            buffer = new int[0];
            eof = true;
            return;
        }

    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    @Override
    public int read() throws IOException {
        // A refill happens only when the buffer is exhausted, and the eof check stops any read
        // past the padded final group.
        if (buffer == null || bufferPos == buffer.length) {
            if (eof)
                return -1;
            fillBuffer();
            // An empty buffer marks a clean end. Resetting it to null sends later calls through
            // the eof check, so they return -1.
            if (buffer.length == 0) {
                buffer = null;
                return -1;
            }
            bufferPos = 0;
        }
        return buffer[bufferPos++];
    }
}
