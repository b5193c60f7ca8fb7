package app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple multimap implementation that can contain multiple values per key.
 *
 * @param <K> The key type.
 * @param <V> The value type.
 */

@Deprecated
public class ListMultimap<K, V> extends HashMap<K, List<V>> {

    public ListMultimap() {
        super();
    }

    public ListMultimap(Map<? extends K, ? extends List<V>> m) {
        super(m);
    }

    public ListMultimap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    public ListMultimap(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * The first value for a key creates its list. Later values append in order, and duplicates are
     * kept.
     */
    public void add(final K k, final V v) {
        this.computeIfAbsent(k, p -> new ArrayList<>()).add(v);
    }

}
