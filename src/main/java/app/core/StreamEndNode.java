package app.core;

/**
 * getEventType always reports Key.StreamEnd, whatever attributes are passed in.
 */
public final class StreamEndNode extends Table {

  public StreamEndNode(final Attribute startMark, final Attribute endMark) {
    super(startMark, endMark);
  }

  @Override public Key getEventType() {
    return Key.StreamEnd;
  }
}
