package unnamed;

import java.io.IOException;

/** AAC in ADTS frames: starts with the 12-bit sync word 0xFFF. */
public final class AdtsExtractor implements Extractor {
    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        byte[] head = Extractor.peek(input, 2);
        return (head[0] & 0xFF) == 0xFF && (head[1] & 0xF6) == 0xF0;
    }
}
