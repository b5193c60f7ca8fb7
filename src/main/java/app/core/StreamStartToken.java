/*
 * Reports SnakeYAML's StreamStart event type and passes its start and end marks to the superclass
 * unchanged.
 */
package app.core;

import org.yaml.snakeyaml.events.Event;

public final class StreamStartToken extends Table {
    public StreamStartToken(Attribute startMark, Attribute endMark) {
        super(startMark, endMark);
    }

    @Override
    public Event.ID getEventType() {
        return Event.ID.StreamStart;
    }
}
