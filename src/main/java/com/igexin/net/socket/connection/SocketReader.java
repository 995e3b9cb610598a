/*
 * Wraps an input stream, or a socket's, in a BufferedInputStream for the connection's reads.
 * readFully is the public entry point: it fills a whole array or throws.
 */
package com.igexin.net.socket.connection;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public final class SocketReader {
    private final BufferedInputStream input;

    public SocketReader(InputStream stream) {
        input = new BufferedInputStream(stream);
    }

    private SocketReader(Socket api) throws IOException {
        input = new BufferedInputStream(api.getInputStream());
    }

    private int readByte() throws IOException {
        return input.read();
    }

    private int readInto(byte[] data, int offset, int length) throws IOException {
        int n = 0;
        int isRead = 0;

        // Stops early at end of stream or on a zero read and returns the count from the last read
        // call, not the total.
        while (isRead < length) {
            n = input.read(data, offset + isRead, length - isRead);
            if (n <= 0) {
                break;
            }
            isRead += n;
        }

        return n;
    }

    private int readChunk(byte[] data) throws IOException {
        return input.read(data);
    }

    /**
     * Fills the whole array from the stream.
     *
     * @return the size of the last read
     * @throws IOException if the stream ends before the array is full
     */
    public final int readFully(byte[] data) throws IOException {
        int dataLen = data.length;
        int len = 0;
        int isRead = 0;

        // Example: a 10-byte array read as 6 then 4 bytes returns 4; a zero-length array skips the
        // loop and returns 0.
        while (isRead < dataLen) {
            len = input.read(data, isRead, dataLen - isRead);
            // A zero count is treated like end of stream (-1) and also throws, so a short array is
            // never returned.
            if (len <= 0) {
                throw new IOException(StringDecoder.decode("").intern());
            }
            isRead += len;
        }

        return len;
    }

    /**
     * shutdown stream reader
     *
     * @throws IOException
     */
    private void close() throws IOException {
        input.close();
    }
}
