package unnamed;

import com.google.android.exoplayer2.Format;

import java.util.List;

/** The fragmented-MP4 extractor's flags and the caption formats muxed into the stream. */
public final class ExtractorConfig {
    public final int flags;
    public final List<Format> closedCaptionFormats;

    public ExtractorConfig(int flags, List<Format> closedCaptionFormats) {
        this.flags = flags;
        this.closedCaptionFormats = closedCaptionFormats;
    }
}
