/*
 * Loads a key store of the platform default type from a stream and builds a default-algorithm
 * TrustManagerFactory over it. All three X509TrustManager calls are forwarded to the first trust
 * manager that factory yields. Security failures while loading surface as IOException, and the
 * stream is closed in every case.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** Trusts the certificates of a key store read from a stream. */
public class KeyStoreTrustManager implements X509TrustManager {
    private final X509TrustManager delegate;

    /**
     * The password must be non-null because its characters are taken. The stream is owned by this
     * constructor, which closes it.
     */
    public KeyStoreTrustManager(InputStream keyStore, String password) throws IOException {
        try {
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(keyStore, password.toCharArray());
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(store);
            // Element 0 is taken and cast, so a factory whose first manager is not X.509 makes
            // construction fail with ClassCastException.
            this.delegate = (X509TrustManager) factory.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            // Runs on success and on failure alike, so callers must not reuse the stream after
            // construction.
            keyStore.close();
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
