package unnamed;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/** The TLS of the platform the client runs on. */
public final class Platform {
    private static final Platform PLATFORM = new Platform();

    private Platform() {}

    public static Platform l() {
        return PLATFORM;
    }

    /** Tunes a socket factory for the platform; the default platform leaves it as it is. */
    public void f(SSLSocketFactory socketFactory) {}

    public SSLContext m() {
        try {
            return SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("No TLS provider", e);
        }
    }
}
