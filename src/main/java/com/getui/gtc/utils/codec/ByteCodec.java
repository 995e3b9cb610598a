package com.getui.gtc.utils.codec;

import android.util.Base64;

/** The reversible encoding of the id files: Base64 with no line breaks. */
public final class ByteCodec {
    private ByteCodec() {}

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
