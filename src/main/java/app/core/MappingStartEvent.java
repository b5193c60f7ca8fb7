package app.core;

/**
 * All arguments go unchanged to ScalarEvent. Only the event type, MappingStart, is fixed here.
 */
public final class MappingStartEvent extends ScalarEvent {
    public MappingStartEvent(String anchor, String tag, boolean implicit, Attribute startMark, Attribute endMark, Events.Listener flowStyle) {
        super(anchor, tag, implicit, startMark, endMark, flowStyle);
    }

    @Override
    public Table.Key getEventType() {
        return Table.Key.MappingStart;
    }
}
