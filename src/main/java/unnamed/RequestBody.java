package unnamed;

/** The body of a request: its content type and its bytes (null when the length is not known ahead). */
public final class RequestBody {
    private final String contentType;
    private final byte[] content;

    public RequestBody(String contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    /** The content type to send. */
    public String prepare() {
        return contentType;
    }

    public long getContentLength() {
        return content == null ? -1 : content.length;
    }
}
