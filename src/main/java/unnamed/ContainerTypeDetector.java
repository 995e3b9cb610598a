/*
 * Maps a stream to the factory's container numbers in one of three independent ways: from a MIME
 * type, from the first Content-Type response header reduced to its MIME type, or from the
 * extension of the URI's last path segment. Null or missing input and any unlisted value give -1.
 */
package unnamed;

import android.net.Uri;

import java.util.List;
import java.util.Map;

/**
 * The container type of a stream from its MIME type, its response headers or its URI, as the extractor
 * factory numbers them: 0 ADTS, 1 MP3, 2 WAV, 7 AC-3, 8 MPEG-TS, 11 (fragmented) MP4, 13 text track; -1 unknown.
 */
public final class ContainerTypeDetector {
    private ContainerTypeDetector() {}

    public static int detectFromMimeType(String mimeType) {
        if (mimeType == null) {
            return -1;
        }
        switch (mimeType) {
            case "audio/aac":
            case "audio/mp4a-latm":
                return 0;
            case "audio/mpeg":
                return 1;
            case "audio/wav":
            case "audio/x-wav":
                return 2;
            case "audio/ac3":
                return 7;
            case "video/mp2t":
                return 8;
            case "video/mp4":
            case "audio/mp4":
                return 11;
            case "text/vtt":
                return 13;
            default:
                return -1;
        }
    }

    public static int detectFromHeaders(Map<String, List<String>> responseHeaders) {
        // The map is looked up with this exact key spelling, and only the first header value is
        // used.
        List<String> contentTypes = responseHeaders.get("Content-Type");
        if (contentTypes == null || contentTypes.isEmpty()) {
            return -1;
        }
        // Parameters after ';' are dropped, so "video/mp4; codecs=avc1" becomes "video/mp4" and
        // gives 11.
        return detectFromMimeType(contentTypes.get(0).split(";")[0].trim());
    }

    public static int detectFromUri(Uri uri) {
        String name = uri.getLastPathSegment();
        if (name == null) {
            return -1;
        }
        // With no dot, lastIndexOf returns -1 and the whole segment becomes the extension, so
        // "stream" gives -1. "seg.m4s" gives "m4s" and so 11. The match is case-sensitive, so
        // "MP4" gives -1.
        String extension = name.substring(name.lastIndexOf('.') + 1);
        switch (extension) {
            case "aac":
            case "adts":
                return 0;
            case "mp3":
                return 1;
            case "wav":
                return 2;
            case "ac3":
                return 7;
            case "ts":
                return 8;
            case "mp4":
            case "m4a":
            case "m4s":
                return 11;
            case "vtt":
                return 13;
            default:
                return -1;
        }
    }
}
