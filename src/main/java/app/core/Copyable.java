package app.core;

/**
 * A value that can make a copy of itself.
 */
public interface Copyable<T> {
    Copyable<T> copy();
}
