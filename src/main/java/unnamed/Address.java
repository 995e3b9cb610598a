package unnamed;

import java.net.URL;

/** The server a connection reaches: scheme, host and port. */
public final class Address {
    private final URL url;

    public Address(URL url) {
        this.url = url;
    }

    /** Whether the two addresses reach the same server, host aside. */
    public boolean d(Address other) {
        return url.getProtocol().equals(other.url.getProtocol()) && url.getPort() == other.url.getPort();
    }
}
