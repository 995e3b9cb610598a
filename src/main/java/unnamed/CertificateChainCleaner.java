package unnamed;

import javax.net.ssl.X509TrustManager;

/** Orders a server's certificate chain from the trust manager's anchors. */
public final class CertificateChainCleaner {
    public final X509TrustManager trustManager;

    private CertificateChainCleaner(X509TrustManager trustManager) {
        this.trustManager = trustManager;
    }

    public static CertificateChainCleaner b(X509TrustManager trustManager) {
        return new CertificateChainCleaner(trustManager);
    }
}
