/*
 * Holds a growing list of module entries. The constructor and addEntries both append to it, skip a
 * null list and keep duplicates.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The module entries an app instance holds. */
public final class PrefStore {
    public final List<ModuleEntry> entries = new ArrayList<>();

    public PrefStore(List<ModuleEntry> entries) {
        addEntries(entries);
    }

    public void addEntries(List<ModuleEntry> more) {
        if (more != null) {
            entries.addAll(more);
        }
    }
}
