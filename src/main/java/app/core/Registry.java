package app.core;

public interface Registry {
	Table primary();

	Table secondary();

	/**
	 * Reports whether this registry accepts the given table key.
	 */
	boolean matches(Table.Key key);
}
