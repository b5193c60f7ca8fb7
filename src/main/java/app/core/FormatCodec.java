package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads a stream into a config tree and writes one back.
 */
public interface FormatCodec {

	KeySource<?> parseTree(InputStream in);

	void write(KeySource<?> data, OutputStream os) throws IOException;

	default ConfigNode readMap(InputStream in) {
		return readRoot(in, ConfigNode.class);
	}

	default ListWrapper readList(InputStream in) {
		return readRoot(in, ListWrapper.class);
	}

	/**
	 * Fails with AppRuntimeException, naming the data's class, when the root is not of the wanted
	 * type.
	 */
	private <T> T readRoot(InputStream in, Class<T> type) {
		KeySource<?> root = parseTree(in);
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		throw new AppRuntimeException("Expected a " + type.getSimpleName() + " root, got "
				+ root.getData().getClass().getSimpleName());
	}
}
