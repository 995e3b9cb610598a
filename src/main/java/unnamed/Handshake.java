package unnamed;

/** The TLS handshake of a response's connection. */
public final class Handshake {
}
