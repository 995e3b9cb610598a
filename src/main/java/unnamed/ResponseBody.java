package unnamed;

import java.io.InputStream;

/** The body of a response: its content type, its length (-1 when not known) and its bytes. */
public final class ResponseBody {
    private final String contentType;
    private final long contentLength;
    private final InputStream source;

    public ResponseBody(String contentType, long contentLength, InputStream source) {
        this.contentType = contentType;
        this.contentLength = contentLength;
        this.source = source;
    }

    public String contentType() {
        return contentType;
    }

    public long contentLength() {
        return contentLength;
    }

    public InputStream source() {
        return source;
    }
}
