/*
 * Maps each key to a list of values, keeping keys in insertion order. add creates an empty
 * ArrayList the first time a key is used and then appends, so duplicate values are kept.
 */
package app.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Deprecated public class MultiValueMap<K, V> extends LinkedHashMap<K, List<V>> {

    public void add(final K k, final V v) {
        computeIfAbsent(k, it -> new ArrayList<>()).add(v);
    }

  public MultiValueMap(final int initialCapacity) {
    super(initialCapacity);
  }

  public MultiValueMap(final int initialCapacity, final float loadFactor) {
    super(initialCapacity, loadFactor);
  }

  public MultiValueMap(final Map<? extends K, ? extends List<V>> m) {
    super(m);
  }

  public MultiValueMap() {
  }
}
