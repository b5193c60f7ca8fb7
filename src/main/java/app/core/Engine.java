package app.core;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.resolver.Resolver;

/**
 * The YAML engine of DataFormats: snakeyaml's Yaml built from a resolver, a representer and
 * dumper options.
 */
public class Engine extends Yaml {

	public Engine(Resolver resolver, Representer representer, DumperOptions options) {
		super(new Constructor(new LoaderOptions()), representer, options, resolver);
	}
}
