package unnamed;

/** Lower-case hex text of key material. */
public final class HexEncoder {
    private HexEncoder() {}

    public static String encode(byte[] data) {
        return HashUtils.bytesToHex(data, false);
    }
}
