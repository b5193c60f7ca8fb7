/*
 * Mapping-start event that reuses ScalarEvent's anchor, tag, implicit flag, marks and flow style,
 * and differs only by reporting the MappingStart event type.
 */
package app.core;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.events.Event;

public final class MappingStartEvent extends ScalarEvent {
    public MappingStartEvent(String anchor, String tag, boolean implicit, Attribute startMark, Attribute endMark, DumperOptions.FlowStyle flowStyle) {
        super(anchor, tag, implicit, startMark, endMark, flowStyle);
    }

    @Override
    public Event.ID getEventType() {
        return Event.ID.MappingStart;
    }
}
