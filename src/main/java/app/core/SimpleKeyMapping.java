package app.core;

public final class SimpleKeyMapping extends Node2 {

    public SimpleKeyMapping(
            Attribute startMark,
            Attribute endMark) {
        super(startMark, endMark);
    }

    /**
     * Always reports Flag.Key, whatever the two marks hold.
     */
    @Override
    public Flag type() {
        return Flag.Key;
    }
}
