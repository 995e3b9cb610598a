package apkmanager.stringen.v1;

/** The code's string hiding: the text is kept as given, nothing is decoded. */
public final class StringDecoder {
    private StringDecoder() {}

    public static String _se_v1(String text) {
        return text;
    }

    public static String decode(String text) {
        return text;
    }
}
