package app.core;

import org.yaml.snakeyaml.events.Event;

/**
 * Signals the end of a mapping and carries only the two marks passed to the superclass.
 */
public final class MappingEndEvent extends NodeEvent {

    /**
     * The ID of this event.
     */
    @Override
    public Event.ID getEventType() {
        return Event.ID.MappingEnd;
    }

    /**
     * Creates an event with the given start and end marks.
     *
     * @param startMark the start mark
     * @param endMark   the end mark
     */
    public MappingEndEvent(Attribute startMark, Attribute endMark) {
        super(startMark, endMark);
    }
}
