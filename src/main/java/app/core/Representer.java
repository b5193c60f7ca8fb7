package app.core;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.nodes.Tag;

/**
 * snakeyaml's Representer with default dumper options; tagFor gives a class's tag by TypeName.
 */
public class Representer extends org.yaml.snakeyaml.representer.Representer {

	public Representer() {
		super(new DumperOptions());
	}

	/**
	 * The tag registered for the class, else the one the type name gives.
	 */
	protected Tag tagFor(Class<?> type, TypeName fallback) {
		// snakeyaml's getTag returns the class's registered tag, or else this default.
		return getTag(type, new Tag(fallback.getName()));
	}
}
