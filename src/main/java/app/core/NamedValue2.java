/*
 * A runtime exception whose only content is the given message.
 */
package app.core;

public class NamedValue2  extends AppRuntimeException {
	private static final long serialVersionUID = -8280070025452995908L;
	
	public NamedValue2(final String name) {
		super(name);
	}
}
