package unnamed;

/** A response cache; the client is built without one. */
public final class Cache {
}
