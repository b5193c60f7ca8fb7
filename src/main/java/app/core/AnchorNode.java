package app.core;

import org.yaml.snakeyaml.tokens.Token;

/**
 * Its kind is always Token.ID.Anchor; the label is fixed at construction.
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
	public Token.ID type() {
		return Token.ID.Anchor;
	}
	public String getLabel() {
		return label;
	}

	public static int checkCount = 0;
}
