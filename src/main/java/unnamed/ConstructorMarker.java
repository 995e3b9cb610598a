package unnamed;

/** Marks the synthetic constructors of the converted classes; never holds a value. */
public final class ConstructorMarker {
    private ConstructorMarker() {}
}
