/*
 * Unchecked exception that carries only a message and can be caught as an AppRuntimeException.
 */
package app.core;

public class ConfigException extends AppRuntimeException {
	private static final long serialVersionUID = 2632638197498912433L;

	public ConfigException(String message) {
		super(message);
	}
}
