package com.getui.gtc.base.util.io;

import android.util.Base64;

/** Byte helpers of the layer. */
public final class IOUtils {
    private IOUtils() {}

    /** Base64 of the bytes, with android.util.Base64's flags. */
    public static byte[] encode(byte[] data, int flags) {
        return Base64.encode(data, flags);
    }
}
