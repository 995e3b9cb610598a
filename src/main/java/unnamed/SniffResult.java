package unnamed;

import com.google.android.exoplayer2.Format;

/** The extractor chosen for a stream, with the stream's format and timestamp adjuster. */
public final class SniffResult {
    public final Extractor extractor;
    public final Format format;
    public final TrackOutputProvider trackOutputProvider;

    public SniffResult(Extractor extractor, Format format, TrackOutputProvider trackOutputProvider) {
        this.extractor = extractor;
        this.format = format;
        this.trackOutputProvider = trackOutputProvider;
    }
}
