package unnamed;

/** Answers authentication challenges; {@link #a} answers none. */
public interface Authenticator {
    Authenticator a = new Authenticator() {};
}
