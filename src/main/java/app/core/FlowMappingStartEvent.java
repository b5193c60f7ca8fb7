package app.core;

/**
 * Only a start and end span, and it reports Flag.FlowMappingStart.
 */
public final class FlowMappingStartEvent extends Node2
{
    public FlowMappingStartEvent(final Attribute start, final Attribute end) {
        super(start, end);
    }

    @Override
    public Flag type() {
        return Flag.FlowMappingStart;
    }
}
