package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/** The inflated bytes of a gzip-encoded body. */
public final class BodySource extends FilterInputStream {
    public BodySource(InputStream compressed) throws IOException {
        super(new GZIPInputStream(compressed));
    }
}
