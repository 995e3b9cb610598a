package unnamed;

import android.util.Base64;

/** Bytes to one-line Base64 text, through the app's Base64 helper. */
public final class Base64Encoder {
    private Base64Encoder() {}

    public static String encode(byte[] data) {
        return Base64Utils.encodeBase64(data, Base64.NO_WRAP);
    }
}
