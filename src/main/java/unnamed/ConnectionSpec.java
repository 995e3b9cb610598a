package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

/** How connections are made: in TLS with some protocol versions, or in clear text. */
public final class ConnectionSpec {
    /** Modern TLS. */
    public static final ConnectionSpec h = new ConnectionSpec(true, "TLSv1.3", "TLSv1.2");
    /** Unencrypted, for http URLs. */
    public static final ConnectionSpec j = new ConnectionSpec(false);

    private final boolean tls;
    private final String[] tlsVersions;

    ConnectionSpec(boolean tls, String... tlsVersions) {
        this.tls = tls;
        this.tlsVersions = tlsVersions;
    }

    /** Whether this is a TLS spec. */
    public boolean d() {
        return tls;
    }

    /** Enables on the socket this spec's TLS versions that it supports. */
    public void a(SSLSocket socket, boolean isFallback) {
        List<String> enabled = new ArrayList<>(Arrays.asList(tlsVersions));
        enabled.retainAll(Arrays.asList(socket.getSupportedProtocols()));
        socket.setEnabledProtocols(enabled.toArray(new String[0]));
    }
}
