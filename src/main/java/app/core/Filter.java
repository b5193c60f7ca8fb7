package app.core;

/**
 * Decides which type names pass.
 */
public interface Filter {

	boolean accepts(TypeName typeName);
}
