package unnamed;

import android.content.Context;

import java.util.List;

/** A module named in the service discovery's meta-data: set up once, then asked for its entries. */
public abstract class ComponentModule {
    public void initialize(Context context) {}

    public abstract List<ModuleEntry> getEntries(Context context);
}
