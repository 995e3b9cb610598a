package com.huawei.hms.utils;

import java.io.Closeable;
import java.io.IOException;

/** Stand-in for the vendor base module's IOUtils. */
public class IOUtils {
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
