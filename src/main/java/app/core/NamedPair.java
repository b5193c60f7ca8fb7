package app.core;

public class NamedPair extends LabelledPairBase {
	private static final long SERIAL_VERSION = 4782293188600445954L;

	public NamedPair(String name1, Attribute pos1, String name2, Attribute pos2) {
		this(name1, pos1, name2, pos2, null);
	}

	/**
	 * The relationship may be null, and the four-argument constructor passes null.
	 */
	public NamedPair(String name1, Attribute pos1, String name2, Attribute pos2, String relationship) {
		super(name1, pos1, name2, pos2, relationship);
	}
}
