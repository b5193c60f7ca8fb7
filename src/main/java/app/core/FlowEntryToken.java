package app.core;

public final class FlowEntryToken extends Node2 {
    @java.lang.Override
    public Flag type() {
        return Flag.FlowEntry;
    }

    public FlowEntryToken(Attribute attribute, Attribute attribute2) {
        super(attribute, attribute2);
    }
}
