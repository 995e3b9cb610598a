package unnamed;

import kotlin.Pair;

/** Pairs of the converted classes. */
public final class Tuples {
    private Tuples() {}

    public static <A, B> Pair<A, B> to(A first, B second) {
        return new Pair<>(first, second);
    }
}
