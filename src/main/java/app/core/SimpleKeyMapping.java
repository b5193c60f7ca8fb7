package app.core;

public final class SimpleKeyMapping extends Block {

    public SimpleKeyMapping(
            SourceExcerpt keyExcerpt,
            SourceExcerpt valueExcerpt) {
        super(keyExcerpt, valueExcerpt);
    }

    /**
     * Always reports BlockType.Key, whatever the two excerpts hold.
     */
    @Override
    public BlockType getKeyKind() {
        return BlockType.Key;
    }
}
