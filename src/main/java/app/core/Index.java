package app.core;

/**
 * Looks values up by key; ConfigNode is the one implementation.
 */
public interface Index {

	boolean lookup(String key);

	ConfigNode.Values getValues();
}
