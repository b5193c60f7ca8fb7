package app.core;

/**
 * getEventType always reports Key.StreamEnd, whatever attributes are passed in.
 */
public final class StreamEndNode extends Table {

  public StreamEndNode(final Attribute previous, final Attribute current) {
    super(previous, current);
  }

  @Override public Key getEventType() {
    return Key.StreamEnd;
  }
}
