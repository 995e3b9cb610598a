package unnamed;

/** One service that a component module offers to the app instances. */
public class ModuleEntry {
}
