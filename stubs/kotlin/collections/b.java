// Stand-in for an obfuscated member of the Kotlin standard library's collection helpers (the served
// kotlin-stdlib has no class under this name): a mutable map of the given pairs, in their order.
package kotlin.collections;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;

public final class b {
    private b() {}

    public static <K, V> Map<K, V> g(Pair<? extends K, ? extends V>[] pairs) {
        Map<K, V> map = new LinkedHashMap<>();
        for (Pair<? extends K, ? extends V> pair : pairs) {
            map.put(pair.getFirst(), pair.getSecond());
        }
        return map;
    }
}
