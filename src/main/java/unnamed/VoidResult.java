package unnamed;

/** The result of a callback that gives nothing back. */
public final class VoidResult {
    public static final VoidResult INSTANCE = new VoidResult();

    private VoidResult() {}
}
