package app.core;

import lombok.AllArgsConstructor;

/**
 * A node of a config tree: the data it holds under its key, and the source that holds it.
 */
public interface KeySource<T> {

	T getData();

	String getKey();

	/**
	 * The source that holds this one; a root holds itself.
	 */
	KeySource<?> getOwner();

	/**
	 * The section this source stands for, labelled with its key.
	 */
	default Section getSection() {
		// A new Section each call, holding only the key.
		return new Section(getKey());
	}

	/**
	 * A config section as messages name it.
	 */
	@AllArgsConstructor
	final class Section {
		public final String label;
	}
}
