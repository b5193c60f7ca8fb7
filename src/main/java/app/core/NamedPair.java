package app.core;

public class NamedPair extends LabelledPairBase {
	private static final long SERIAL_VERSION = 4782293188600445954L;

	public NamedPair(String context, Attribute contextMark, String problem, Attribute problemMark) {
		this(context, contextMark, problem, problemMark, null);
	}

	/**
	 * The note may be null, and the four-argument constructor passes null.
	 */
	public NamedPair(String context, Attribute contextMark, String problem, Attribute problemMark, String note) {
		super(context, contextMark, problem, problemMark, note);
	}
}
