package unnamed;

import java.io.IOException;

/** WAVE: a RIFF chunk of form type WAVE. */
public final class WavExtractor implements Extractor {
    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        String head = new String(Extractor.peek(input, 12), java.nio.charset.StandardCharsets.US_ASCII);
        return head.startsWith("RIFF") && head.endsWith("WAVE");
    }
}
