package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Config values that are worked out from the options (e.g. by route) rather than read as they stand. */
public final class ConfigResolver {
    public static final Map<String, ResolverCallback> resolvers = new HashMap<>();

    private ConfigResolver() {}

    public static void register(String key, ResolverCallback callback) {
        resolvers.put(key, callback);
    }

    public interface ResolverCallback {
        String resolve(AppOptions options);
    }
}
