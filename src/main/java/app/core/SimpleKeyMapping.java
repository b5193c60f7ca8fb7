package app.core;

public final class SimpleKeyMapping extends Node2 {

    public SimpleKeyMapping(
            Attribute keyExcerpt,
            Attribute valueExcerpt) {
        super(keyExcerpt, valueExcerpt);
    }

    /**
     * Always reports Flag.Key, whatever the two excerpts hold.
     */
    @Override
    public Flag type() {
        return Flag.Key;
    }
}
