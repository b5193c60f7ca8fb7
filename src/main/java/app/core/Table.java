package app.core;

import lombok.Getter;

import org.yaml.snakeyaml.events.Event;

/**
 * Base of the YAML model's events: a kind and the marks where the event starts and ends.
 */
@Getter
public abstract class Table {
    private final Attribute startMark;
    private final Attribute endMark;

    public Table(Attribute startMark, Attribute endMark) {
        this.startMark = startMark;
        this.endMark = endMark;
    }

    /**
     * The kind of this event.
     */
    public abstract Event.ID getEventType();

    /**
     * The event's own values as text; empty for events that hold none.
     */
    protected String render() {
        return "";
    }

    @Override
    public String toString() {
        // getClass names the concrete subclass, e.g. "<app.core.X()>" for an event with no values.
        return "<" + getClass().getName() + "(" + render() + ")>";
    }
}
