package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The peer's opening request as {@link ProtocolConnection} reads it: the request line and its
 * headers, read by {@link MessageCodec}, which fails at once on a malformed line, so extensions
 * and errors stay empty.
 */
public class ServerHello {
	/** The request method. */
	public String method;
	/** The HTTP version. */
	public String version;
	/**
	 * Starts empty and read never changes it.
	 */
	public String[] extensions = new String[0];
	/**
	 * Starts empty and read never adds to it.
	 */
	public final List<String> errors = new ArrayList<>();
	public final CaseInsensitiveMultiMap headers = new CaseInsensitiveMultiMap();

	public void read(InputStream input) throws IOException {
		// Throws as soon as a line is malformed, before any field here is set.
		StartLine line = MessageCodec.readStartLine(input);
		method = line.method().name();
		version = line.version();
		line.headers().forEachEntry(headers::put);
	}
}
