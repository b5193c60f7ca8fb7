package app.core;

public final class StreamStartToken extends Table {
    public StreamStartToken(Attribute dependency, Attribute tag) {
        super(dependency, tag);
    }

    @Override
    public Key getEventType() {
        // Every instance reports the StreamStart key.
        return Key.StreamStart;
    }
}
