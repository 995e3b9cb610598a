/*
 * Single-method contract that takes a stream's URI, format, caption formats, response headers and
 * a peekable input, picks the extractor for it and reports the choice as a SniffResult; reading
 * the input may throw IOException.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.Format;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** Chooses the extractor for a media stream. */
public interface ExtractorsFactory {
    SniffResult createExtractors(Uri uri, Format format, List<Format> muxedCaptionFormats, TrackOutputProvider trackOutputProvider,
            Map<String, List<String>> responseHeaders, ExtractorInput sniffingExtractorInput,
            ProgressListener progressListener) throws IOException;
}
