package app.core;

/**
 * Gives access to both a SourceBase stream and a ByteSlice.
 */
public interface StreamPair
{
    SourceBase getStream();

    ByteSlice getBytes();
}
