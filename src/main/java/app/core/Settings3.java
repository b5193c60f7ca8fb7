package app.core;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Deprecated, so every use outside deprecated code compiles with a warning. The signatures differ
 * in their fallbacks: getString, getDecimal, getLong and getRawList take none, while getDouble,
 * getInt and getBoolean exist only with one. Per the docs, isEmptyValue is true for null and for
 * the empty string, whereas isNull is true only for null. Paths are dot-separated. The deep flag
 * on toMap and keys decides whether child sections are walked.
 */
@Deprecated
public interface Settings3 {

	/**
	 * Returns the underlying storage node.
	 *
	 * @return the internal root node
	 */
	Node2 getStorage();

	/**
	 * Returns the name of this configuration.
	 *
	 * @return the name
	 */
	String getName();

	/**
	 * Converts the configuration to a map of values.
	 *
	 * @param deep whether to walk into child sections
	 * @return a map representation of the configuration
	 */
	Map<String, Object> toMap(boolean deep);

	/**
	 * Returns a copy of this configuration.
	 *
	 * @return a copy
	 */
	Settings3 copy();

	/**
	 * Returns this configuration combined with defaults.
	 *
	 * @return a configuration including defaults
	 */
	public Settings3 withDefaults();

	/**
	 * Checks if the specified path exists at all.
	 *
	 * @param path the dot-separated path
	 * @return true if the path is defined
	 */
	boolean isDefined(String path);

	/**
	 * Checks if the specified path represents a configuration section.
	 *
	 * @param path the path to check
	 * @return true if it is a subsection
	 */
	boolean isTyped(String path);

	/**
	 * Checks if the value at the path is a boolean.
	 *
	 * @param path the path to check
	 * @return true if it is a boolean
	 */
	boolean isFlag(String path);

	/**
	 * Checks if the value at the path is a plain string.
	 *
	 * @param path the path to check
	 * @return true if it is a string
	 */
	boolean hasText(String path);

	/**
	 * Checks if the value at the path is a list, array, or collection. (e.g. list of values)
	 *
	 * @param path the path to check
	 * @return true if it represents multiple elements
	 */
	boolean isCollection(String path);

	/**
	 * Checks if the value at the path is null or an empty string.
	 *
	 * @param path the path to check
	 * @return true if empty
	 */
	boolean isEmptyValue(String path);

	/**
	 * Checks whether the configuration contains a value at the specified path.
	 *
	 * @param path the dot-separated path
	 * @return true if a value is present
	 */
	boolean isSet(String path);

	/**
	 * Checks if the value at the path is null.
	 *
	 * @param path the path to check
	 * @return true if null
	 */
	boolean isNull(String path);

	/**
	 * Checks if the value at the path is enabled.
	 *
	 * @param path the path to check
	 * @return true if enabled
	 */
	boolean isEnabled(String path);

	/**
	 * Checks if a specific key exists.
	 *
	 * @param key the key to check
	 * @return true if the key exists
	 */
	boolean hasKey(String key);

	/**
	 * Returns all keys in the configuration.
	 *
	 * @param deep whether to include keys from subsections
	 * @return a set of keys
	 */
	Set<String> keys(boolean deep);

	/**
	 * Returns a subsection wrapper starting at the specified path.
	 *
	 * @param path the section path
	 * @return a Settings wrapper for the section
	 */
	Settings3 getSection(String path);

	/**
	 * Returns the subsection at the given path as a Settings instance.
	 *
	 * @param path the path to resolve
	 * @return a sub-settings wrapper
	 */
	Settings3 getSubsection(String path);

	/**
	 * Returns the size of the value at the given path.
	 *
	 * @param path the path to check
	 * @return the size
	 */
	int getSize(String path);

	/**
	 * Retrieves the raw value at the specified path.
	 *
	 * @param path the path
	 * @return the value
	 */
	Object getObject(String path);

	/**
	 * Retrieves the value at the path or returns a fallback if missing.
	 *
	 * @param path     the path
	 * @param fallback the default value
	 * @return the resolved value
	 */
	Object getOr(String path, Object fallback);

	/**
	 * Stores a value at the specified path.
	 *
	 * @param path  the path
	 * @param value the value
	 */
	void set(String path, Object value);

	/**
	 * Puts a value at the specified path.
	 *
	 * @param path  the path
	 * @param value the value
	 */
	void put(String path, Object value);

	/**
	 * Retrieves a String value.
	 *
	 * @param path the path
	 * @return the String
	 */
	String getString(String path);

	/**
	 * Retrieves a String value with a fallback.
	 *
	 * @param path     the path
	 * @param fallback default value
	 * @return the String or fallback
	 */
	String getStringOr(String path, String fallback);

	/**
	 * Retrieves a numeric value identified by the given path as a {@code double}.
	 *
	 * @param path the path to the value in the configuration
	 * @return the {@code double} representation of the value
	 */
	public double getDecimal(String path);

	/**
	 * Retrieves a double value with a fallback.
	 *
	 * @param path     the path
	 * @param fallback default value
	 * @return the double or fallback
	 */
	double getDouble(String path, double fallback);

	/**
	 * Retrieves an int value with a fallback.
	 *
	 * @param path     the path
	 * @param fallback default value
	 * @return the int or fallback
	 */
	int getInt(String path, int fallback);

	/**
	 * Retrieves a long value.
	 *
	 * @param path the path
	 * @return the long
	 */
	long getLong(String path);

	/**
	 * Retrieves a long value with a fallback.
	 *
	 * @param path     the path
	 * @param fallback default value
	 * @return the long or fallback
	 */
	long getLongOr(String path, long fallback);

	/**
	 * Retrieves a boolean value with a fallback.
	 *
	 * @param path     the path
	 * @param fallback default value
	 * @return the boolean or fallback
	 */
	boolean getBoolean(String path, boolean fallback);

	/**
	 * Retrieves a list.
	 *
	 * @param path the path
	 * @return the list
	 */
	List<?> getRawList(String path);

	/**
	 * Retrieves a list or returns the fallback.
	 *
	 * @param path     the path
	 * @param fallback default list
	 * @return the list or fallback
	 */
	List<?> getListOr(String path, List<?> fallback);

	/**
	 * Retrieves a list of Strings.
	 *
	 * @param path the path
	 * @return list of strings
	 */
	public List<String> getStringList(String path);

	/**
	 * Retrieves a list of Integers.
	 *
	 * @param path the path
	 * @return list of integers
	 */
	public List<Integer> getIntList(String path);

	/**
	 * Retrieves a list of Longs.
	 *
	 * @param path the path
	 * @return list of longs
	 */
	List<Long> getLongList(String path);

	/**
	 * Retrieves a list of Doubles.
	 *
	 * @param path the path
	 * @return list of doubles
	 */
	List<Double> getDoubleList(String path);

	/**
	 * Retrieves a list of Floats.
	 *
	 * @param path the path
	 * @return list of floats
	 */
	List<Float> getFloatList(String path);

	/**
	 * Retrieves a list of Bytes.
	 *
	 * @param path the path
	 * @return list of bytes
	 */
	List<Byte> getByteList(String path);

	/**
	 * Retrieves a list of Characters.
	 *
	 * @param path the path
	 * @return list of characters
	 */
	List<Character> getCharList(String path);

	/**
	 * Retrieves a list of Shorts.
	 *
	 * @param path the path
	 * @return list of shorts
	 */
	List<Short> getShortList(String path);

	/**
	 * Retrieves a list of Booleans.
	 *
	 * @param path the path
	 * @return list of booleans
	 */
	List<Boolean> getBooleanList(String path);

	/**
	 * Retrieves a list of Maps.
	 *
	 * @param path the path
	 * @return list of maps
	 */
	List<Map<?, ?>> getMapList(String path);

	/**
	 * Converts the configuration to a string.
	 *
	 * @return the dumped configuration
	 */
	String toText();

	/**
	 * Returns a string representation for debugging.
	 *
	 * @return a debug representation
	 */
	String toDebugString();

	/**
	 * Returns a configuration for the given path and map.
	 *
	 * @param path   the path to resolve
	 * @param values the map of values
	 * @return the resulting configuration
	 */
	public Settings3 withMap(String path, Map<?, ?> values);
}
