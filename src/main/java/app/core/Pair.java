/*
 * Bundles a key and a value in an immutable record, built directly or through the of factory.
 */
package app.core;

public record Pair<K, V>(K key, V value) {

  public static int guard;

  public Pair(final K key, final V value) {
    this.key = key;
    this.value = value;
  }

  public static <K, V> Pair<K, V> of(final K k, final V v) {
    return new Pair<>(k, v);
  }
}
