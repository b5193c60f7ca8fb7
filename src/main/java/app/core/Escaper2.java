package app.core;

import java.io.Reader;
import java.io.Writer;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.DumperOptions.FlowStyle;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.resolver.Resolver;

/**
 * YAML text over snakeyaml, reading and writing; escaping of quoted text over gson.
 */
public final class Escaper2 {
	/**
	 * With HTML escaping off, <, >, & and ' stay as they are; only JSON's own escapes apply.
	 */
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private Escaper2() {
	}

	/**
	 * Reads one YAML value (JSON text is YAML too): a mapping gives a DataNode, a sequence a
	 * StringList, anything else the plain value. Nested mappings and sequences stay plain maps
	 * and lists.
	 */
	@SuppressWarnings("unchecked")
	public static Object load(Reader in) {
		Object value = engine(FlowStyle.AUTO).load(in);
		if (value instanceof Map) {
			// Only the top level is wrapped; nested values stay plain maps and lists.
			return new DataNode((Map<String, Object>) value);
		}
		return value instanceof List ? new StringList((List<Object>) value) : value;
	}

	/**
	 * Writes data as YAML: indent 0 gives flow style, -1 block style with one entry a line.
	 */
	public static void dump(Object data, Writer out, int indent) {
		// Only 0 gives flow style. Every other value, not just -1, gives block style.
		engine(indent == 0 ? FlowStyle.FLOW : FlowStyle.BLOCK).dump(data, out);
	}

	/**
	 * Escapes text to stand between double quotes: quotes, backslashes and control characters.
	 */
	public static String escape(String text) {
		String quoted = GSON.toJson(text);
		// Strips the quotes gson puts around the text, for example a"b becomes a\"b.
		return quoted.substring(1, quoted.length() - 1);
	}

	// A new engine each call, as snakeyaml's are not thread-safe; a KeySource is written as its data.
	private static Yaml engine(FlowStyle style) {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(style);
		Representer representer = new Representer() {
			{
				// The entry is keyed by the interface, so any KeySource implementation is written
				// as its getData() value.
				multiRepresenters.put(KeySource.class, source -> representData(((KeySource<?>) source).getData()));
			}
		};
		representer.setDefaultFlowStyle(style);
		// A fresh Constructor, Representer and Resolver each call, so no state is shared between
		// calls.
		return new Yaml(new Constructor(new LoaderOptions()), representer, options, new Resolver());
	}
}
