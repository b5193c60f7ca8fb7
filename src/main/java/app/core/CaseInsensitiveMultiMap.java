package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.NonNull;

@Deprecated
public class CaseInsensitiveMultiMap {
	private final Map<String, List<String>> valuesByKey;
	// Keys as last given, in their original case; valuesByKey is keyed by the lower-cased form.
	private final Set<String> keys = new HashSet<>();

	public CaseInsensitiveMultiMap() {
		valuesByKey = new LinkedHashMap<>();
	}

	public void put(@NonNull String key, @NonNull String value) {
		// Drop any differently-cased spelling first, so keys keeps one entry per key, in the
		// latest case.
		this.keys.removeIf(k -> k.equalsIgnoreCase(key));
		this.keys.add(key);

		// Appends under the lower-cased key, so "A" then "a" share one list.
		valuesByKey.computeIfAbsent(key.toLowerCase(), k -> new ArrayList<>(1)).add(value);
	}

	public List<String> getAll(@NonNull String key) {
		return valuesByKey.getOrDefault(key.toLowerCase(), Collections.emptyList());
	}

	public boolean containsKey(@NonNull String key) {
		return valuesByKey.containsKey(key.toLowerCase());
	}

	/**
	 * Returns null for an absent key; getAll returns an empty list instead.
	 */
	public List<String> get(@NonNull String key) {
		return valuesByKey.get(key.toLowerCase());
	}

	/**
	 * Unlike put, replaces all earlier values with this one.
	 */
	public void set(@NonNull String key, @NonNull String value) {
		keys.removeIf(k -> k.equalsIgnoreCase(key));
		keys.add(key);

		List<String> valuesList = new ArrayList<>(1);
		valuesList.add(value);
		valuesByKey.put(key.toLowerCase(), valuesList);

	}

	public void removeKey(@NonNull String key) {
		keys.removeIf(k -> k.equalsIgnoreCase(key));

		valuesByKey.remove(key.toLowerCase());
	}

	public Set<String> keys() {
		return Collections.unmodifiableSet(keys);
	}

	public String getFirst(@NonNull String key) {
		List<String> values = valuesByKey.get(key.toLowerCase());
		String firstValue = null;
		if (values != null && !values.isEmpty()) {
			firstValue = values.get(0);
		}
		return firstValue;
	}

	@Override
	public String toString() {
		return this.valuesByKey.toString();
	}

}
