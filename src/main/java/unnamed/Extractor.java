package unnamed;

import java.io.IOException;

/** Reads one container format; sniff tells whether the input starts like it. */
public interface Extractor {
    boolean sniff(ExtractorInput input) throws IOException;

    /** The first {@code length} bytes of the input. */
    static byte[] peek(ExtractorInput input, int length) throws IOException {
        byte[] bytes = new byte[length];
        input.peekFully(bytes, 0, length);
        return bytes;
    }
}
