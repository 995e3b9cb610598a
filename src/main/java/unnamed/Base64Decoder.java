package unnamed;

import android.util.Base64;

/** Base64 text to bytes, through the app's Base64 helper. */
public final class Base64Decoder {
    private Base64Decoder() {}

    public static byte[] decode(String text) {
        return Base64Utils.decodeBase64(text, Base64.DEFAULT);
    }
}
