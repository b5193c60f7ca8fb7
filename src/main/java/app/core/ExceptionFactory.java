/*
 * Single-method factory that turns a message string into a RuntimeException for the caller to
 * throw.
 */
package app.core;

@FunctionalInterface
@Deprecated
public interface ExceptionFactory {
   RuntimeException create(String message);
}
