package unnamed;

import java.util.List;

/** Options that bring module entries of their own. */
public interface OptionsSource {
    List<ModuleEntry> getModuleEntries();
}
