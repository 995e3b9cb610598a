/*
 * Decides whether a codecs string such as an RFC 6381 list names a given sample MIME type, by
 * mapping each entry's leading four-character code to a MIME type.
 */
package unnamed;

/** Codec string checks. */
public final class CodecUtil {
    private CodecUtil() {}

    /** Whether one of the comma-separated codecs is of the given sample MIME type. */
    public static boolean matches(String codecs, String mimeType) {
        // For example, "avc1.64001F, mp4a.40.2" splits into two entries, which are trimmed before
        // lookup; with "audio/mp4a-latm" the second entry matches through mp4a.
        for (String codec : codecs.split(",")) {
            if (mimeType.equals(codecMimeType(codec.trim()))) {
                return true;
            }
        }
        return false;
    }

    static String codecMimeType(String codec) {
        // Only the text before the first dot counts, so "mp4a.40.2" gives "mp4a". Codes not listed
        // give null, which never equals the requested MIME type.
        String fourCc = codec.split("\\.")[0];
        switch (fourCc) {
            case "avc1":
            case "avc3":
                return "video/avc";
            case "hvc1":
            case "hev1":
                return "video/hevc";
            case "mp4a":
                return "audio/mp4a-latm";
            case "ac-3":
                return "audio/ac3";
            case "ec-3":
                return "audio/eac3";
            default:
                return null;
        }
    }
}
