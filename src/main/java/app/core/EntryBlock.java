package app.core;

import org.yaml.snakeyaml.tokens.Token;

/**
 * A block of type {@link Token.ID#BlockEntry}.
 */
public final class EntryBlock extends Node2 {
  public EntryBlock(Attribute start, Attribute end) {
    super(start, end);
  }

  @Override
  public Token.ID type() {
    // Fixed for every instance; the start and end excerpts never change it.
    return Token.ID.BlockEntry;
  }
}
