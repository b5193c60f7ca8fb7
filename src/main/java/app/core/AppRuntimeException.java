/*
 * Unchecked base exception that can carry a cause, a message, or both, so callers need not declare
 * it.
 */
package app.core;

public class AppRuntimeException extends RuntimeException {
	private static final long serialVersionUID = -4738336175050337570L;

	public AppRuntimeException(Throwable cause) {
		super(cause);
	}

	public AppRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public AppRuntimeException(String message) {
		super(message);
	}
}
