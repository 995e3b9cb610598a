/*
 * Keeps a process-wide registry of AppInstance objects keyed by each options identifier and
 * guarded by LOCK. The initialize methods store the application context, discover module entries
 * once into a static list, register config resolvers and then build a fresh instance for the given
 * options. Each instance wraps its options with two PrefStore objects: one seeded from the
 * discovered module entries, the other from entries the options themselves supply. Lookup methods
 * return whatever is registered, and when a name is missing they log a warning and return null.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppInstance extends AppInstanceBase {
    /**
     * The map reads and writes in getOrCreateInstance and getInstance all run while holding this
     * monitor.
     */
    public static final Object LOCK = new Object();
    public static final Map<String, AppInstanceBase> instances = new HashMap<>();
    public final AppOptions options;
    public final PrefStore moduleStore;
    public final PrefStore settingsStore;
    /**
     * Filled once by initializeWithOptions and read by every constructor, so an instance built
     * before initialization sees null here.
     */
    public static List<ModuleEntry> moduleEntries = null;

    public AppInstance(AppOptions options) {
        this.options = options;

        // Only logs an error, so construction still goes on and passes null to the module store.
        if (moduleEntries == null) {
            Log.e(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
        }

        moduleStore = new PrefStore(moduleEntries);
        settingsStore = new PrefStore(null);
        // Options that also implement OptionsSource add their own module entries to the settings
        // store, and other options leave it with no entries.
        if (options instanceof OptionsSource) {
            settingsStore.addEntries(((OptionsSource) options).getModuleEntries());
        }
    }

    public static AppInstanceBase getDefaultInstance() {
        return getInstance(StringDecoder.decode("").intern());
    }

    // When autoCreate is true, a new instance always replaces any existing one.
    public static AppInstanceBase getOrCreateInstance(AppOptions options, boolean autoCreate) {
        synchronized (LOCK) {
            // Both the lookup and the put use options.getIdentifier(), so two options with the
            // same identifier share one slot.
            AppInstanceBase instance = instances.get(options.getIdentifier());
            if (instance == null || autoCreate) {
                instance = new AppInstance(options);
                instances.put(options.getIdentifier(), instance);
            }
            return instance;
        }
    }

    public static AppInstanceBase getInstance(String name) {
        synchronized (LOCK) {
            AppInstanceBase instance = instances.get(name);
            // A missing name is not created here, so the caller gets null after the warning. The
            // default name has its own message, and any other name is appended to the warning.
            if (instance == null) {
                if (StringDecoder.decode("").intern().equals(name)) {
                    Log.w(StringDecoder.decode("").intern(),
                            StringDecoder.decode("").intern());
                } else {
                    Log.w(StringDecoder.decode("").intern(),
                            StringDecoder.decode("").intern() + name);
                }
            }
            return instance;
        }
    }

    public static synchronized void initialize(Context context) {
        AppInstanceBase inst = instances.get(StringDecoder.decode("").intern());
        // If a default instance is already registered, initialization is skipped and options are
        // not read again.
        if (inst != null) {
            Log.w(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
            return;
        }
        AppOptions options = OptionsReader.readOptions(context);
        initializeWithOptions(context, options);
    }

    public static synchronized void initializeWithOptions(Context context, AppOptions options) {
        Context ctx = context.getApplicationContext();
        // Falls back to the context passed in when no application context is available.
        if (ctx == null) {
            Log.w(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
        } else {
            context = ctx;
        }

        ContextHolder.setContext(context);

        // Discovery runs only on the first initialization, and later calls reuse the cached list.
        if (moduleEntries == null) {
            moduleEntries = new com.huawei.agconnect.core.a.ModuleDiscovery(context).b();
        }

        registerResolvers();
        // Passing true forces a new instance even if one already exists under this identifier.
        getOrCreateInstance(options, true);
    }

    public static synchronized void initializeWithLoader(Context context, OptionsLoader loader) {
        AppOptions options = loader.load(context, StringDecoder.decode("").intern());
        initializeWithOptions(context, options);
    }

    // Registers callbacks that pick a route-specific config key and look up its value.
    public static void registerResolvers() {
        ConfigResolver.register(StringDecoder.decode("").intern(), new ConfigResolver.ResolverCallback() {
            @Override
            public String resolve(AppOptions options) {
                String key;
                // Each recognised route type selects its own key, and any other route type returns
                // null without reading the options.
                if (options.getRouteType().equals(RouteType.FIRST_ROUTE)) {
                    key = StringDecoder.decode("").intern();
                } else if (options.getRouteType().equals(RouteType.THIRD_ROUTE)) {
                    key = StringDecoder.decode("").intern();
                } else if (options.getRouteType().equals(RouteType.SECOND_ROUTE)) {
                    key = StringDecoder.decode("").intern();
                } else if (options.getRouteType().equals(RouteType.FOURTH_ROUTE)) {
                    key = StringDecoder.decode("").intern();
                } else {
                    return null;
                }
                return options.getString(key);
            }
        });

        // The second resolver uses the same route-to-key pattern under a different registration
        // name.
        ConfigResolver.register(StringDecoder.decode("").intern(), new ConfigResolver.ResolverCallback() {
            @Override
            public String resolve(AppOptions options) {
                String key;
                if (options.getRouteType().equals(RouteType.FIRST_ROUTE)) {
                    key = StringDecoder.decode("").intern();
                } else if (options.getRouteType().equals(RouteType.THIRD_ROUTE)) {
                    key = StringDecoder.decode("").intern();
                } else if (options.getRouteType().equals(RouteType.SECOND_ROUTE)) {
                    key = StringDecoder.decode("").intern();
                } else if (options.getRouteType().equals(RouteType.FOURTH_ROUTE)) {
                    key = StringDecoder.decode("").intern();
                } else {
                    return null;
                }
                return options.getString(key);
            }
        });
    }

    @Override
    public AppOptions getOptions() {
        return options;
    }
}
