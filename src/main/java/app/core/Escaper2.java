package app.core;

import java.io.Reader;
import java.io.Writer;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSerializer;
import com.google.gson.ToNumberPolicy;

/**
 * JSON text over gson: reading, writing and escaping.
 */
public final class Escaper2 {
	private static final Gson GSON = new GsonBuilder()
			.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
			.registerTypeHierarchyAdapter(KeySource.class,
					(JsonSerializer<KeySource<?>>) (src, type, context) -> context.serialize(src.getData()))
			.disableHtmlEscaping()
			.serializeNulls()
			.create();
	private static final Gson PRETTY_GSON = GSON.newBuilder().setPrettyPrinting().create();

	private Escaper2() {
	}

	/**
	 * Reads one JSON value: an object gives a DataNode, an array a StringList, anything else the
	 * plain value. Nested objects and arrays stay plain maps and lists.
	 */
	@SuppressWarnings("unchecked")
	public static Object load(Reader in) {
		Object value = GSON.fromJson(in, Object.class);
		if (value instanceof Map) {
			return new DataNode((Map<String, Object>) value);
		}
		return value instanceof List ? new StringList((List<Object>) value) : value;
	}

	/**
	 * Writes data as JSON: indent 0 gives flow style on one line, -1 block style with one entry a
	 * line.
	 */
	public static void dump(Object data, Writer out, int indent) {
		(indent == 0 ? GSON : PRETTY_GSON).toJson(data, out);
	}

	/**
	 * Escapes text to stand between double quotes: quotes, backslashes and control characters.
	 */
	public static String escape(String text) {
		String quoted = GSON.toJson(text);
		return quoted.substring(1, quoted.length() - 1);
	}
}
