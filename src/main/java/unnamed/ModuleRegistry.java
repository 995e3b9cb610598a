package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/** The media library modules that are loaded. */
public final class ModuleRegistry {
    public static final Set<String> modules = new LinkedHashSet<>();

    private ModuleRegistry() {}

    public static synchronized void register(String name) {
        modules.add(name);
    }
}
