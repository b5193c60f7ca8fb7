package app.core;

/**
 * A block of type {@link BlockType#BlockEntry}.
 */
public final class EntryBlock extends Block {
  public EntryBlock(SourceExcerpt start, SourceExcerpt end) {
    super(start, end);
  }

  @Override
  public BlockType getBlockType() {
    // Fixed for every instance; the start and end excerpts never change it.
    return BlockType.BlockEntry;
  }
}
