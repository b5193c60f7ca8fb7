/*
 * Exposes a start and an end position, both as long values.
 */
package app.core;

public interface Bounds {
    long getStart();
    long getEnd();
}
