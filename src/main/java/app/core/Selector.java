package app.core;

import java.util.Locale;

import lombok.NonNull;
import lombok.Value;

/**
 * The condition of an {@link AccessEntry}: the operating system its node names, if any.
 */
@Value
public class Selector {
	String name;

	public Selector(@NonNull ConfigNode node) {
		// Null when the node names no system; isEnabled then always holds.
		this.name = node.strings().get("name");
	}

	/**
	 * Whether the running operating system's name starts with the named one; no name always holds.
	 */
	public boolean isEnabled() {
		// Case-insensitive prefix match, so "win" matches "Windows 11"; Locale.ROOT keeps the case
		// mapping independent of the default locale.
		return name == null || System.getProperty("os.name").toLowerCase(Locale.ROOT)
				.startsWith(name.toLowerCase(Locale.ROOT));
	}
}
