/*
 * Reports SnakeYAML's FlowEntry token ID and passes its start and end attributes to the
 * superclass.
 */
package app.core;

import org.yaml.snakeyaml.tokens.Token;

public final class FlowEntryToken extends Node2 {
    @java.lang.Override
    public Token.ID type() {
        return Token.ID.FlowEntry;
    }

    public FlowEntryToken(Attribute start, Attribute end) {
        super(start, end);
    }
}
