/*
 * Declares a store that maps Item keys to arbitrary Object values.
 */
package app.core;

public interface KeyValueStore
{
    void put(Item key, Object value);
    Object get(Item key);
}
