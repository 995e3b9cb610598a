package unnamed;

import org.json.JSONObject;

/** An app's config: the instance name it is kept under, its route, and its values by key. */
public class AppOptions {
    private final String identifier;
    private final RouteType routeType;
    private final JSONObject values;

    public AppOptions(String identifier, RouteType routeType, JSONObject values) {
        this.identifier = identifier;
        this.routeType = routeType;
        this.values = values;
    }

    public String getIdentifier() {
        return identifier;
    }

    public RouteType getRouteType() {
        return routeType;
    }

    public String getString(String key) {
        return values.optString(key, null);
    }
}
