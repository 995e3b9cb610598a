/*
 * Holds the immutable settings of an HTTP client. The nested Builder collects settings and fills
 * in defaults, and the constructor copies them into final fields that the getters expose and that
 * newCall passes to RealCallFactory. The constructor also chooses the SSL socket factory: if the
 * builder gave none and some connection spec's d() returns true, it builds one from the platform
 * trust manager and derives a chain cleaner from that same manager. A static initializer installs
 * one shared InternalAccess object whose methods forward to members of headers, responses,
 * connection specs, addresses and connection pools.
 */
package unnamed;

import apkmanager.stringen.v1.H77eed220;

import java.net.Proxy;
import java.net.ProxySelector;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;
import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Protocol;

public class HttpClient implements Cloneable {
    /**
     * Default protocol list, HTTP_2 then HTTP_1_1, which every Builder starts with unless it is
     * replaced.
     */
    public static final List<Protocol> DEFAULT_PROTOCOLS = HttpUtil.immutableList(new Protocol[]{Protocol.HTTP_2, Protocol.HTTP_1_1});

    /**
     * Default connection spec list for Builder; the constructor scans it to decide whether it must
     * build an SSL socket factory itself.
     */
    public static final List<ConnectionSpec> DEFAULT_CONNECTION_SPECS = HttpUtil.immutableList(new ConnectionSpec[]{ConnectionSpec.h, ConnectionSpec.j});

    public final Dispatcher dispatcher;

    @Nullable
    public final Proxy proxy;

    public final List<Protocol> protocols;
    public final List<ConnectionSpec> connectionSpecs;
    public final List<Interceptor> interceptors;
    public final List<Interceptor> networkInterceptors;
    public final EventListener.b eventListenerFactory;
    public final ProxySelector proxySelector;
    public final CookieJar cookieJar;

    @Nullable
    public final Cache cache;

    public final SocketFactory socketFactory;
    public final SSLSocketFactory sslSocketFactory;
    /**
     * Either the builder's cleaner, taken along with the builder's SSL factory, or one derived
     * from the platform trust manager when the factory is built here; it is also passed into the
     * certificate pinner.
     */
    public final CertificateChainCleaner certificateChainCleaner;

    public final HostnameVerifier hostnameVerifier;
    public final CertificatePinner certificatePinner;

    public final Authenticator proxyAuthenticator;
    public final Authenticator authenticator;
    public final ConnectionPool connectionPool;
    public final Dns dns;

    public final boolean followSslRedirects;
    public final boolean followRedirects;
    public final boolean retryOnConnectionFailure;

    public final int callTimeout;
    public final int connectTimeout;
    public final int readTimeout;
    public final int writeTimeout;
    public final int pingInterval;

    public HttpClient() {
        this(new Builder());
    }

    /**
     * Copies each builder field into this client. protocols and connectionSpecs keep the builder's
     * list references, while the two interceptor lists go through HttpUtil.immutableCopy. If
     * either interceptor list contains a null, it throws IllegalStateException, but only after
     * every other field is set.
     */
    public HttpClient(Builder builder) {
        this.dispatcher = builder.dispatcher;
        this.proxy = builder.proxy;
        this.protocols = builder.protocols;
        this.connectionSpecs = builder.connectionSpecs;
        this.interceptors = HttpUtil.immutableCopy(builder.interceptors);
        this.networkInterceptors = HttpUtil.immutableCopy(builder.networkInterceptors);
        this.eventListenerFactory = builder.eventListenerFactory;
        this.proxySelector = builder.proxySelector;
        this.cookieJar = builder.cookieJar;
        this.cache = builder.cache;
        this.socketFactory = builder.socketFactory;
        // Becomes true as soon as any spec's d() returns true and is never reset, so a single true
        // result among the specs is enough.
        boolean needsSsl = false;
        Iterator<ConnectionSpec> iterator = this.connectionSpecs.iterator();

        // The outer loop body runs only once, because after the scan it always ends in a return or
        // a throw.
        while(true) {
            while(iterator.hasNext()) {
                ConnectionSpec spec = iterator.next();
                if (needsSsl || spec.d()) {
                    needsSsl = true;
                }
            }

            // A factory supplied by the builder always takes precedence, and the builder's chain
            // cleaner is copied with it. With no factory and no spec needing one, sslSocketFactory
            // stays null. Example: default settings with no custom factory and one spec whose d()
            // is true take the else branch.
            if (builder.sslSocketFactory != null || !needsSsl) {
                this.sslSocketFactory = builder.sslSocketFactory;
                this.certificateChainCleaner = builder.certificateChainCleaner;
            } else {
                // One platform trust manager feeds both the new socket factory and the chain
                // cleaner.
                X509TrustManager trustManager = HttpUtil.platformTrustManager();
                this.sslSocketFactory = newSslSocketFactory(trustManager);
                this.certificateChainCleaner = CertificateChainCleaner.b(trustManager);
            }

            // Only a non-null factory is passed to f on the object that Platform.l() returns.
            if (this.sslSocketFactory != null) {
                Platform.l().f(this.sslSocketFactory);
            }

            this.hostnameVerifier = builder.hostnameVerifier;
            // The pinner is rebuilt through f using the chain cleaner chosen above, so this step
            // must follow the SSL branch.
            this.certificatePinner = builder.certificatePinner.f(this.certificateChainCleaner);
            this.proxyAuthenticator = builder.proxyAuthenticator;
            this.authenticator = builder.authenticator;
            this.connectionPool = builder.connectionPool;
            this.dns = builder.dns;
            this.followSslRedirects = builder.followSslRedirects;
            this.followRedirects = builder.followRedirects;
            this.retryOnConnectionFailure = builder.retryOnConnectionFailure;
            this.callTimeout = builder.callTimeout;
            this.connectTimeout = builder.connectTimeout;
            this.readTimeout = builder.readTimeout;
            this.writeTimeout = builder.writeTimeout;
            this.pingInterval = builder.pingInterval;
            // Null interceptors are rejected here, at construction, and the offending list is
            // included in the message.
            if (this.interceptors.contains(null)) {
                throw new IllegalStateException(H77eed220._se_v1("").intern() + this.interceptors);
            } else if (this.networkInterceptors.contains(null)) {
                throw new IllegalStateException(H77eed220._se_v1("").intern() + this.networkInterceptors);
            } else {
                return;
            }
        }
    }

    /**
     * Builds an SSL socket factory whose context is initialised with only the given trust manager;
     * key managers and the random source are passed as null, so the context's defaults apply. A
     * GeneralSecurityException is rethrown as an AssertionError, so callers handle no checked
     * exception.
     */
    public static SSLSocketFactory newSslSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext sslContext = Platform.l().m();
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new AssertionError(H77eed220._se_v1("").intern(), e);
        }
    }

    public SSLSocketFactory getSslSocketFactory() {
        return this.sslSocketFactory;
    }

    public int getWriteTimeout() {
        return this.writeTimeout;
    }

    public Authenticator getAuthenticator() {
        return this.authenticator;
    }

    public int getCallTimeout() {
        return this.callTimeout;
    }

    public CertificatePinner getCertificatePinner() {
        return this.certificatePinner;
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    public ConnectionPool getConnectionPool() {
        return this.connectionPool;
    }

    public List<ConnectionSpec> getConnectionSpecs() {
        return this.connectionSpecs;
    }

    public CookieJar getCookieJar() {
        return this.cookieJar;
    }

    public Dispatcher getDispatcher() {
        return this.dispatcher;
    }

    public Dns getDns() {
        return this.dns;
    }

    public EventListener.b getEventListenerFactory() {
        return this.eventListenerFactory;
    }

    public boolean getFollowRedirects() {
        return this.followRedirects;
    }

    public boolean getFollowSslRedirects() {
        return this.followSslRedirects;
    }

    public HostnameVerifier getHostnameVerifier() {
        return this.hostnameVerifier;
    }

    public List<Interceptor> getInterceptors() {
        return this.interceptors;
    }

    @Nullable
    public Cache getCache() {
        return this.cache;
    }

    public List<Interceptor> getNetworkInterceptors() {
        return this.networkInterceptors;
    }

    /**
     * Each call creates a new call for this client and request through RealCallFactory, passing
     * false as the third argument.
     */
    public Call newCall(CallRequest callRequest) {
        return RealCallFactory.newRealCall(this, callRequest, false);
    }

    public int getPingIntervalMillis() {
        return this.pingInterval;
    }

    public List<Protocol> getProtocols() {
        return this.protocols;
    }

    @Nullable
    public Proxy getProxy() {
        return this.proxy;
    }

    public Authenticator getProxyAuthenticator() {
        return this.proxyAuthenticator;
    }

    public ProxySelector getProxySelector() {
        return this.proxySelector;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public boolean getRetryOnConnectionFailure() {
        return this.retryOnConnectionFailure;
    }

    public SocketFactory getSocketFactory() {
        return this.socketFactory;
    }

    static {
        // Runs once when the class loads; each method forwards directly to a member of its
        // argument, for code that reaches these objects through InternalAccess.instance.
        InternalAccess.instance = new InternalAccess() {
            @Override
            public void addLine(Headers.a builder, String line) {
                builder.b(line);
            }

            @Override
            public void addHeader(Headers.a builder, String name, String value) {
                builder.c(name, value);
            }

            @Override
            public void applyConnectionSpec(ConnectionSpec connectionSpec, SSLSocket sslSocket, boolean isFallback) {
                connectionSpec.a(sslSocket, isFallback);
            }

            @Override
            public int code(Response.ResponseBuilder responseBuilder) {
                return responseBuilder.code;
            }

            @Override
            public boolean addressesEqual(Address address, Address other) {
                return address.d(other);
            }

            @Override
            @Nullable
            public Handshake handshake(Response response) {
                return response.handshake;
            }

            @Override
            public void setHandshake(Response.ResponseBuilder responseBuilder, Handshake handshake) {
                responseBuilder.handshake(handshake);
            }

            @Override
            public RouteDatabase routeDatabase(ConnectionPool connectionPool) {
                return connectionPool.a;
            }
        };
    }

    /**
     * Mutable collector of client settings. Every field is public, the constructor fills in
     * defaults, and build() passes this builder to the HttpClient constructor, which reads it
     * once.
     */
    public static final class Builder {

        /**
         * Both interceptor lists start empty and are final, so callers add to them in place
         * instead of replacing them.
         */
        public final List<Interceptor> interceptors = new ArrayList();

        public final List<Interceptor> networkInterceptors = new ArrayList();

        public Dispatcher dispatcher;

        @Nullable
        public Proxy proxy;
        public List<Protocol> protocols;
        public List<ConnectionSpec> connectionSpecs;
        public EventListener.b eventListenerFactory;
        public ProxySelector proxySelector;
        public CookieJar cookieJar;

        @Nullable
        public Cache cache;
        public SocketFactory socketFactory;

        @Nullable
        public SSLSocketFactory sslSocketFactory;

        @Nullable
        public CertificateChainCleaner certificateChainCleaner;
        public HostnameVerifier hostnameVerifier;
        public CertificatePinner certificatePinner;

        public Authenticator proxyAuthenticator;
        public Authenticator authenticator;
        public ConnectionPool connectionPool;
        public Dns dns;

        public boolean followSslRedirects;

        public boolean followRedirects;
        public boolean retryOnConnectionFailure;
        public int callTimeout;
        public int connectTimeout;
        public int readTimeout;
        public int writeTimeout;
        public int pingInterval;

        public Builder() {
            this.dispatcher = new Dispatcher();
            this.protocols = HttpClient.DEFAULT_PROTOCOLS;
            this.connectionSpecs = HttpClient.DEFAULT_CONNECTION_SPECS;
            this.eventListenerFactory = EventListener.l(EventListener.a);
            // ProxySelector.getDefault() can return null; in that case a NoProxySelector is used
            // instead.
            ProxySelector proxySelector = ProxySelector.getDefault();
            if (proxySelector == null) {
                this.proxySelector = new NoProxySelector();
            } else {
                this.proxySelector = proxySelector;
            }

            this.cookieJar = CookieJar.a;
            this.socketFactory = SocketFactory.getDefault();
            this.hostnameVerifier = OkHostnameVerifier.a;
            this.certificatePinner = CertificatePinner.c;
            // A chained assignment makes Authenticator.a both the server and the proxy
            // authenticator.
            this.authenticator = this.proxyAuthenticator = Authenticator.a;
            this.connectionPool = new ConnectionPool();
            this.dns = Dns.a;
            this.followSslRedirects = true;
            this.followRedirects = true;
            this.retryOnConnectionFailure = true;
            // By default the call timeout and ping interval are 0, the connect, read and write
            // timeouts are 10000, and all three redirect and retry flags are true.
            this.callTimeout = 0;
            this.connectTimeout = 10000;
            this.readTimeout = 10000;
            this.writeTimeout = 10000;
            this.pingInterval = 0;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }

        /**
         * Each timeout setter stores the int that HttpUtil.checkDuration returns for the value and
         * unit, with a name string as the first argument, and returns this so calls can be
         * chained.
         */
        public Builder connectTimeout(long timeout, TimeUnit unit) {
            this.connectTimeout = HttpUtil.checkDuration(H77eed220._se_v1("").intern(), timeout, unit);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            this.readTimeout = HttpUtil.checkDuration(H77eed220._se_v1("").intern(), timeout, unit);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            this.writeTimeout = HttpUtil.checkDuration(H77eed220._se_v1("").intern(), timeout, unit);
            return this;
        }
    }
}
