package unnamed;

/** Routes to avoid after they failed. */
public final class RouteDatabase {
}
