/*
 * Recognises AC-3 audio from its first two bytes and keeps the flags and first-sample timestamp it
 * was built with.
 */
package unnamed;

import java.io.IOException;

/** AC-3: starts with the sync word 0x0B77. */
public final class Ac3Extractor implements Extractor {
    public final int flags;
    public final long firstSampleTimestampUs;

    public Ac3Extractor(int flags, long firstSampleTimestampUs) {
        this.flags = flags;
        this.firstSampleTimestampUs = firstSampleTimestampUs;
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        byte[] head = Extractor.peek(input, 2);
        // Java bytes are signed, but 0x0B and 0x77 are both below 0x80, so comparing the peeked
        // bytes to them directly is exact.
        return head[0] == 0x0B && head[1] == 0x77;
    }
}
