package unnamed;

/** The client's reusable connections, with the routes that failed. */
public final class ConnectionPool {
    public final RouteDatabase a = new RouteDatabase();
}
