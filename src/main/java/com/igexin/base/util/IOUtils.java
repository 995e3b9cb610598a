package com.igexin.base.util;

import java.io.Closeable;

/** Stream helpers of the push SDK. */
public final class IOUtils {
    private IOUtils() {}

    /** Closes the stream, if any, ignoring a failure to close. */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
