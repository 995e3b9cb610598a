/*
 * Detects an MP4 stream by peeking its first eight bytes and testing the box type against four
 * names; the constructor only stores the mode, output provider and config.
 */
package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** (Fragmented) MP4: its first box is an ftyp, moov, moof or styp box. */
public final class FragmentedMp4Extractor implements Extractor {
    public final int mode;
    public final TrackOutputProvider trackOutputProvider;
    public final ExtractorConfig config;

    public FragmentedMp4Extractor(int mode, TrackOutputProvider trackOutputProvider, ExtractorConfig config) {
        this.mode = mode;
        this.trackOutputProvider = trackOutputProvider;
        this.config = config;
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        // A box starts with a 4-byte size and then a 4-byte type, so offset 4 and length 4 pick
        // out the type; e.g. bytes 00 00 00 18 'f' 't' 'y' 'p' give "ftyp".
        String type = new String(Extractor.peek(input, 8), 4, 4, StandardCharsets.US_ASCII);
        return type.equals("ftyp") || type.equals("moov") || type.equals("moof") || type.equals("styp");
    }
}
