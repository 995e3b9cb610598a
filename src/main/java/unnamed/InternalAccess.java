/*
 * Abstract bridge whose single static instance lets outside code reach header builders, connection
 * specs, responses and the connection pool. Callers read instance directly, so any use before an
 * implementation assigns it fails with a NullPointerException.
 */
package unnamed;

import javax.net.ssl.SSLSocket;

/** The HTTP client's package-internal access, set by HttpClient when it is loaded. */
public abstract class InternalAccess {
    public static InternalAccess instance;

    public abstract void addLine(Headers.a builder, String line);

    public abstract void addHeader(Headers.a builder, String name, String value);

    public abstract void applyConnectionSpec(ConnectionSpec connectionSpec, SSLSocket sslSocket, boolean isFallback);

    public abstract int code(Response.ResponseBuilder responseBuilder);

    public abstract boolean addressesEqual(Address address, Address other);

    public abstract Handshake handshake(Response response);

    public abstract void setHandshake(Response.ResponseBuilder responseBuilder, Handshake handshake);

    public abstract RouteDatabase routeDatabase(ConnectionPool connectionPool);
}
