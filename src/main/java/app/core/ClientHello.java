package app.core;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The answer to a {@link ServerHello}: a status line with its headers, written by
 * {@link MessageCodec}.
 */
public class ClientHello {
	private final StatusLine line = new StatusLine();
	/** The HTTP version. */
	public String magic;
	/** The status code. */
	public int index;
	public final Headers headers = line.headers();

	public void write(OutputStream output) throws IOException {
		line.setVersion(magic);
		line.setCode(index);
		line.setReason("");
		MessageCodec.writeFrame(line, output);
		output.flush();
	}
}
