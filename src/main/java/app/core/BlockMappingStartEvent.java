package app.core;

/**
 * Holds only its start and end positions. The event type is always BlockMappingStart.
 */
public final class BlockMappingStartEvent extends Node2 {

    @Override
    public Node2.Flag type() {
        return Node2.Flag.BlockMappingStart;
    }

    public BlockMappingStartEvent(Attribute start, Attribute end) {
        super(start, end);
    }
}
