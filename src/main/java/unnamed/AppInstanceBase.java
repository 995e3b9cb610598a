package unnamed;

/** An app instance of the config core: what it was set up with. */
public abstract class AppInstanceBase {
    public abstract AppOptions getOptions();
}
