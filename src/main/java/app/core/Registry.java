/*
 * Pairs two Table values with a predicate over SnakeYAML event IDs.
 */
package app.core;

import org.yaml.snakeyaml.events.Event;

public interface Registry {
	Table primary();

	Table secondary();

	boolean matches(Event.ID key);
}
