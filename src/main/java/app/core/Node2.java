package app.core;

import lombok.Getter;

import org.yaml.snakeyaml.tokens.Token;

/**
 * Base of the YAML model's tokens: a kind and the marks where the token starts and ends.
 */
@Getter
public abstract class Node2 {
    private final Attribute startMark;
    private final Attribute endMark;

    /**
     * Both marks are kept as given; neither is checked for null.
     */
    public Node2(Attribute startMark, Attribute endMark) {
        this.startMark = startMark;
        this.endMark = endMark;
    }

    /**
     * The kind of this token.
     */
    public abstract Token.ID type();
}
