package app.core;

import java.io.IOException;

/**
 * An I/O failure caused by data that breaks the expected format.
 */
public class ArchiveIOException extends IOException {
	/**
	 * The message should say what in the data broke the format.
	 */
	public ArchiveIOException(String message) {
		super(message);
	}
}
