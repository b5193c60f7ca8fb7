/*
 * Event marking where a block mapping begins; it carries its start and end positions and reports
 * the BlockMappingStart token type.
 */
package app.core;

import org.yaml.snakeyaml.tokens.Token;

public final class BlockMappingStartEvent extends Node2 {

    @Override
    public Token.ID type() {
        return Token.ID.BlockMappingStart;
    }

    public BlockMappingStartEvent(Attribute start, Attribute end) {
        super(start, end);
    }
}
