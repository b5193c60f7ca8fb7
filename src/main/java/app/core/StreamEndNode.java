package app.core;

/**
 * getState always reports Key.StreamEnd, whatever attributes are passed in.
 */
public final class StreamEndNode extends Table {

  public StreamEndNode(final Attribute previous, final Attribute current) {
    super(previous, current);
  }

  @Override public Key getState() {
    return Key.StreamEnd;
  }
}
