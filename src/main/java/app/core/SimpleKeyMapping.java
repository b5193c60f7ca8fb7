package app.core;

import org.yaml.snakeyaml.tokens.Token;

public final class SimpleKeyMapping extends Node2 {

    public SimpleKeyMapping(
            Attribute startMark,
            Attribute endMark) {
        super(startMark, endMark);
    }

    /**
     * Always reports Token.ID.Key, whatever the two marks hold.
     */
    @Override
    public Token.ID type() {
        return Token.ID.Key;
    }
}
