package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** A text track in a language: a WEBVTT file, after an optional byte-order mark. */
public final class PcmExtractor implements Extractor {
    public final String language;
    public final TrackOutputProvider trackOutputProvider;

    public PcmExtractor(String language, TrackOutputProvider trackOutputProvider) {
        this.language = language;
        this.trackOutputProvider = trackOutputProvider;
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        String head = new String(Extractor.peek(input, 9), StandardCharsets.UTF_8);
        return head.startsWith("WEBVTT") || head.startsWith("\uFEFFWEBVTT");
    }
}
