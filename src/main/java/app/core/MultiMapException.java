/*
 * A checked exception that adds no state and only passes message and cause through to Exception.
 */
package app.core;

@Deprecated
public class MultiMapException extends Exception {

	public MultiMapException() {
		super();
	}
	
	public MultiMapException(Throwable cause) {
		super(cause);
	}

	public MultiMapException(String message) {
		super(message);
	}

	public MultiMapException(String message, Throwable cause) {
		super(message, cause);
	}
}
