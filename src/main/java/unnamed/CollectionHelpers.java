package unnamed;

import java.util.Collection;

/** Collection helpers of the converted classes. */
public final class CollectionHelpers {
    private CollectionHelpers() {}

    /** The collection itself, or null when it is empty. */
    public static <T> Iterable<T> toIterableOrNull(Collection<T> collection) {
        return collection.isEmpty() ? null : collection;
    }
}
