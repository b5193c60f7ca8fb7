package app.core;

import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import lombok.Getter;

/**
 * A map in a config tree. Its views read the value under a key raw ({@link #strings()}), as a
 * child node ({@link #children()}) or as a list of a given type ({@link #listsOf(Class)}).
 */
@Getter
public class ConfigNode implements KeySource<Map<String, Object>>, Index {
	private final String key;
	private final Map<String, Object> data;
	private final KeySource<?> owner;

	public ConfigNode(String key, Map<String, Object> data) {
		this.key = key;
		this.data = data;
		// A root is its own owner.
		this.owner = this;
	}

	private ConfigNode(String key, Map<String, Object> data, ConfigNode owner) {
		this.key = key;
		this.data = data;
		this.owner = owner;
	}

	public boolean has(String key) {
		return data.containsKey(key);
	}

	public boolean contains(String key) {
		return has(key);
	}

	@Override
	public boolean lookup(String key) {
		return has(key);
	}

	public Values strings() {
		// Raw view: the stored value as it is, null for an absent key.
		return new Values((key, value) -> value);
	}

	@Override
	public Values getValues() {
		return strings();
	}

	public Values children() {
		// Node view: a map value becomes a child ConfigNode owned by this one; an absent key gives
		// null.
		return new Values(this::child);
	}

	public Values nodes() {
		return children();
	}

	/**
	 * Lists whose elements are of the given type; for ConfigNode each element map becomes a child.
	 */
	public Values listsOf(Class<?> type) {
		// A value that is not a List fails with ClassCastException, and so does an element that is
		// not of the given type. An absent key gives null, not an empty list.
		return new Values((key, value) -> value == null ? null : ((List<?>) value).stream()
				.map(e -> type == ConfigNode.class ? child(key, e) : type.cast(e))
				.collect(Collectors.toList()));
	}

	@SuppressWarnings("unchecked")
	private ConfigNode child(String key, Object value) {
		// The map is wrapped, not copied, so changes through the child show in this node's data.
		return value == null ? null : new ConfigNode(key, (Map<String, Object>) value, this);
	}

	/**
	 * The values of this node by key, each turned by the view's conversion; absent keys give null.
	 */
	public final class Values {
		private final BiFunction<String, Object, Object> convert;

		private Values(BiFunction<String, Object, Object> convert) {
			this.convert = convert;
		}

		@SuppressWarnings("unchecked")
		public <T> T get(String key) {
			// The cast to T is unchecked; a wrong target type fails only where the caller uses the
			// result.
			return (T) convert.apply(key, data.get(key));
		}

		public <T> T lookup(String key) {
			return get(key);
		}
	}
}
