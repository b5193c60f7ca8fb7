package app.core;

/**
 * A block of type {@link Node2.Flag#BlockEntry}.
 */
public final class EntryBlock extends Node2 {
  public EntryBlock(Attribute start, Attribute end) {
    super(start, end);
  }

  @Override
  public Flag type() {
    // Fixed for every instance; the start and end excerpts never change it.
    return Flag.BlockEntry;
  }
}
