/*
 * A function whose apply may throw a throwable of type F.
 */
package app.core;

@FunctionalInterface
@Deprecated
public interface ThrowingFunction<I, O, F extends Throwable> {
    O apply(I input) throws F;
}
