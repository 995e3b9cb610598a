/*
 * Turns each byte into two hex digits, upper or lower case.
 */
package unnamed;

/** Hex text of a digest. */
public final class HashUtils {
    private HashUtils() {}

    public static String bytesToHex(byte[] data, boolean upperCase) {
        StringBuilder text = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking with 0xFF makes negative bytes print as 80 to FF; e.g. byte -1 gives "ff",
            // not "ffffffff".
            text.append(String.format(upperCase ? "%02X" : "%02x", b & 0xFF));
        }
        return text.toString();
    }
}
