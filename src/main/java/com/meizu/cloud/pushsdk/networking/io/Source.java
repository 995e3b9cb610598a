/*
 * Wraps an input stream so a body can be read fully into a byte array or closed.
 */
package com.meizu.cloud.pushsdk.networking.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/** A response body's bytes as a stream to read whole or close. */
public class Source implements Closeable {
    private final InputStream in;

    public Source(InputStream in) {
        this.in = in;
    }

    public byte[] readByteArray() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // Reads in 4096-byte blocks until end of stream without closing it; an empty stream gives
        // an empty array.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
