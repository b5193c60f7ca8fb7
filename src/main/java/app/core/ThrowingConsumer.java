/*
 * A one-argument callback, like Consumer, whose accept may throw checked exceptions.
 */
package app.core;

@FunctionalInterface
@Deprecated
public interface ThrowingConsumer<T> {
	void accept(T t) throws Exception;
}
