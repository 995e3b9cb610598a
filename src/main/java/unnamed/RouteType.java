package unnamed;

/** The data route (region) an app's config serves. */
public enum RouteType {
    FIRST_ROUTE, SECOND_ROUTE, THIRD_ROUTE, FOURTH_ROUTE, UNKNOWN
}
