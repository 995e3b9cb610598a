/*
 * Encodes bytes into four-character groups. write packs up to three bytes into a 24-bit
 * accumulator, and flushBlock maps each six bits to a character of the alphabet returned by the
 * decoder call, padding with '=' when fewer than three bytes are pending. When lineLength is
 * positive and the current line holds exactly lineLength characters, a separator is written before
 * the next group. close flushes a trailing partial group, so it must be called to finish the
 * output.
 */
package com.igexin.base64;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.OutputStream;

public final class Base64OutputStream extends OutputStream {
    private int lineCount = 0;
    private OutputStream out;
    private int pending = 0, pendingCount = 0;
    private int lineLength;

    private Base64OutputStream(OutputStream out) {
        this(out, 76);
    }

    public Base64OutputStream(OutputStream out, int lineLength) {
        this.out = out;
        this.lineLength = lineLength;
    }

    @Override
    public void close() throws IOException {
        flushBlock();
        out.close();
    }

    public void flushBlock() throws IOException {
        if (pendingCount > 0) {
            if (lineLength > 0 && lineCount == lineLength) {
                out.write(StringDecoder._se_v1("").intern().getBytes());
                lineCount = 0;
            }
            // Shifting left and then unsigned-right by 26 isolates six bits: value1 takes bits
            // 23-18 and value2 takes bits 17-12; char3 and char4 below take bits 11-6 and 5-0.
            int value1 = pending << 8 >>> 26
                    , value2 = pending << 14 >>> 26;
            char char1 = StringDecoder._se_v1("").intern().charAt(value1)
                    , char2 = StringDecoder._se_v1("").intern().charAt(value2)
                    , char3;
            // One pending byte yields two characters plus "==", and two pending bytes yield three
            // characters plus "=".
            if (pendingCount < 2) {
                char3 = '\u003d';
            } else {
                char3 = StringDecoder._se_v1("").intern().charAt(pending << 20 >>> 26);
            }

            char char4;
            if (pendingCount >= 3) {
                char4 = StringDecoder._se_v1("").intern().charAt(pending << 26 >>> 26);
            } else {
                char4 = '\u003d';
            }
            out.write(char1);
            out.write(char2);
            out.write(char3);
            out.write(char4);
            lineCount += 4;
            pendingCount = 0;
            pending = 0;
        }
    }

    @Override
    public void write(int d) throws IOException {
        // The first byte lands in bits 23-16, the second in 15-8 and the third in 7-0. A full
        // group is flushed immediately.
        pending |= (d & 0xFF) << 16 - pendingCount * 8;
        if (++pendingCount == 3) {
            flushBlock();
        }
    }
}
