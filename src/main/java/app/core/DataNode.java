package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Value;

/**
 * A YAML mapping as Escaper2 reads it: its values by key.
 */
@Value
public class DataNode {
	Map<String, Object> value;

	/**
	 * Builds a node from alternating keys and values.
	 */
	public static DataNode of(Object... keysAndValues) {
		// LinkedHashMap keeps the keys in the order given.
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			// Keys must be Strings. An odd count of arguments fails here with
			// ArrayIndexOutOfBoundsException on the last key.
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return new DataNode(map);
	}

	public String getString(String key) {
		// An absent key gives null; a non-String value fails with ClassCastException.
		return (String) value.get(key);
	}

	public long getLong(String key) {
		// Any Number works, since YAML gives Integer for small values and Long for big ones. An
		// absent key throws NullPointerException.
		return ((Number) value.get(key)).longValue();
	}
}
