package unnamed;

import android.content.Context;

/** The application context the config core was set up with. */
public final class ContextHolder {
    public static Context context;

    private ContextHolder() {}

    public static void setContext(Context applicationContext) {
        context = applicationContext;
    }
}
