package app.core;

import java.io.IOException;

/**
 * Like IoAction, but get returns a value.
 */
@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;
}
