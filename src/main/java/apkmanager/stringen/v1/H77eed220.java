package apkmanager.stringen.v1;

/** The code's string hiding: the text is kept as given, nothing is decoded. */
public final class H77eed220 {
    private H77eed220() {}

    public static String _se_v1(String text) {
        return text;
    }
}
