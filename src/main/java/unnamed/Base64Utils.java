/*
 * Wraps android.util.Base64 so that a failed decode or encode is logged under TAG with the
 * exception's class name and message. The method then returns an empty result instead of throwing.
 */
package unnamed;

import android.util.Base64;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class Base64Utils {

    public static final String TAG;

    static {
        TAG = "";
    }

    public static byte[] decodeBase64(String input, int flags) {
        byte[] fallback = new byte[0];
        try {
            // Malformed input throws IllegalArgumentException, which the catch absorbs. The caller
            // then gets a zero-length array and cannot tell it apart from decoding empty input.
            return Base64.decode(input, flags);
        }
        catch(Exception e) {
            Log.e(Base64Utils.TAG, e.getClass().getSimpleName() + StringDecoder.decode("").intern() + e.getMessage());
        }

        return fallback;
    }

    public static String encodeBase64(byte[] input, int flags) {
        String fallback = "";
        try {
            return Base64.encodeToString(input, flags);
        }
        catch(Exception e) {
            Log.e(Base64Utils.TAG, e.getClass().getSimpleName() + StringDecoder.decode("").intern() + e.getMessage());
        }

        return fallback;
    }
}
