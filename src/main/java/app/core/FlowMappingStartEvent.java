package app.core;

import org.yaml.snakeyaml.tokens.Token;

/**
 * Only a start and end span, and it reports Token.ID.FlowMappingStart.
 */
public final class FlowMappingStartEvent extends Node2
{
    public FlowMappingStartEvent(final Attribute start, final Attribute end) {
        super(start, end);
    }

    @Override
    public Token.ID type() {
        return Token.ID.FlowMappingStart;
    }
}
