package app.core;

/**
 * All arguments go unchanged to ScalarEvent. Only the event type, MappingStart, is fixed here.
 */
public final class MappingStartEvent extends ScalarEvent {
    public MappingStartEvent(String anchor, String tagHandler, boolean verbatim, Attribute start, Attribute end, Events.Listener serialWrite) {
        super(anchor, tagHandler, verbatim, start, end, serialWrite);
    }

    @Override
    public Table.Key getEventType() {
        return Table.Key.MappingStart;
    }
}
