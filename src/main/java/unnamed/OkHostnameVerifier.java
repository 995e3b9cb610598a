package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/** The host name check of TLS connections: the platform's. */
public final class OkHostnameVerifier {
    public static final HostnameVerifier a = HttpsURLConnection.getDefaultHostnameVerifier();

    private OkHostnameVerifier() {}
}
