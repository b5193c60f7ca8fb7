package app.core;

public final class StreamStartToken extends Table {
    public StreamStartToken(Attribute startMark, Attribute endMark) {
        super(startMark, endMark);
    }

    @Override
    public Key getEventType() {
        // Every instance reports the StreamStart key.
        return Key.StreamStart;
    }
}
