package unnamed;

import android.content.Context;

/** Loads the options of a named app instance. */
public interface OptionsLoader {
    AppOptions load(Context context, String name);
}
