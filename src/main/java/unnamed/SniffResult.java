package unnamed;

import com.google.android.exoplayer2.m;

/** The extractor chosen for a stream, with the stream's format and timestamp adjuster. */
public final class SniffResult {
    public final Extractor extractor;
    public final m format;
    public final TrackOutputProvider trackOutputProvider;

    public SniffResult(Extractor extractor, m format, TrackOutputProvider trackOutputProvider) {
        this.extractor = extractor;
        this.format = format;
        this.trackOutputProvider = trackOutputProvider;
    }
}
