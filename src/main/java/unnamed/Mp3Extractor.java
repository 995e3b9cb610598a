package unnamed;

import java.io.IOException;

/** MPEG audio: an ID3 tag or the 11-bit frame sync. */
public final class Mp3Extractor implements Extractor {
    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        byte[] head = Extractor.peek(input, 3);
        return (head[0] == 'I' && head[1] == 'D' && head[2] == '3')
                || ((head[0] & 0xFF) == 0xFF && (head[1] & 0xE0) == 0xE0 && (head[1] & 0x06) != 0);
    }
}
