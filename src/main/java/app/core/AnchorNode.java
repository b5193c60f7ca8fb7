package app.core;

/**
 * Its kind is always Flag.Anchor; the label is fixed at construction.
 */
public final class AnchorNode extends Node2 {

	private final String label;

	public AnchorNode(String label,
	                  Attribute startMark,
			              Attribute endMark) {
		super(startMark, endMark);
		this.label = label;
	}
	@Override
	public Flag type() {
		return Flag.Anchor;
	}
	public String getLabel() {
		return label;
	}

	public static int checkCount = 0;
}
