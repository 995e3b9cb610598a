package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.SSLSocketFactory;

/** Strict host name check: the certificate must name the host, a wildcard covering one label only. */
public class HostnameVerifierImpl implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return SSLSocketFactory.STRICT_HOSTNAME_VERIFIER.verify(hostname, session);
    }
}
