package app.core;

import org.yaml.snakeyaml.events.Event;

/**
 * getEventType always reports Event.ID.StreamEnd, whatever attributes are passed in.
 */
public final class StreamEndNode extends Table {

  public StreamEndNode(final Attribute startMark, final Attribute endMark) {
    super(startMark, endMark);
  }

  @Override public Event.ID getEventType() {
    return Event.ID.StreamEnd;
  }
}
