/*
 * Converts a string, or takes an Appendable buffer and returns one.
 */
package app.core;

public interface Transformer {
    String transform(String value);
    Appendable transform(Appendable buffer);
}
