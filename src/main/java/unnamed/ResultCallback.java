package unnamed;

/** A function from a value to a result. */
public interface ResultCallback<A, R> {
    R invoke(A value);
}
