package unnamed;

import com.google.android.exoplayer2.Format;

import java.io.IOException;
import java.util.List;

/** MPEG transport stream: 188-byte packets, each starting with the sync byte 0x47. */
public final class TsExtractor implements Extractor {
    public final int flags;
    public final TrackOutputProvider trackOutputProvider;
    public final List<Format> closedCaptionFormats;

    /** {@code payloadReaderFactory}: null for the default one. */
    public TsExtractor(int flags, TrackOutputProvider trackOutputProvider, Object payloadReaderFactory, List<Format> closedCaptionFormats) {
        this.flags = flags;
        this.trackOutputProvider = trackOutputProvider;
        this.closedCaptionFormats = closedCaptionFormats;
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        byte[] packets = Extractor.peek(input, 188 * 2 + 1);
        return packets[0] == 0x47 && packets[188] == 0x47 && packets[376] == 0x47;
    }
}
