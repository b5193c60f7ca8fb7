package app.core;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The answer to a {@link ServerHello}: a status line with its headers, written by
 * {@link MessageCodec}.
 */
public class ClientHello {
	/**
	 * The headers field below is this line's header object, so headers added before write go out
	 * with the line.
	 */
	private final StatusLine line = new StatusLine();
	/** The HTTP version. */
	public String version;
	/** The status code. */
	public int statusCode;
	public final Headers headers = line.headers();

	public void write(OutputStream output) throws IOException {
		// Version and code are read only here, so the public fields may change until write is
		// called.
		line.setVersion(version);
		line.setCode(statusCode);
		// The reason phrase is always left empty.
		line.setReason("");
		MessageCodec.writeStatusLine(line, output);
		// Flushed so the answer is sent before the caller waits for the peer's next bytes.
		output.flush();
	}
}
