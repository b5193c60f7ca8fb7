package app.core;

import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * A list at the root of a config tree.
 */
@Getter
@RequiredArgsConstructor
public class ListWrapper implements KeySource<List<Object>> {
	private final String key;
	private final List<Object> data;
	/**
	 * A root list owns itself, so owner points back to this wrapper.
	 */
	private final KeySource<?> owner = this;
}
