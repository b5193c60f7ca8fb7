package app.core;

public final class FlowEntryToken extends Node2 {
    @java.lang.Override
    public Flag type() {
        return Flag.FlowEntry;
    }

    public FlowEntryToken(Attribute start, Attribute end) {
        super(start, end);
    }
}
