package unnamed;

import java.io.BufferedInputStream;
import java.io.InputStream;

/** Buffered reading of a body source. */
public final class Okio {
    private Okio() {}

    public static InputStream buffer(BodySource source) {
        return new BufferedInputStream(source);
    }
}
