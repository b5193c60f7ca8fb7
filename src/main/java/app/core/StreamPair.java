package app.core;

import java.io.InputStream;

/**
 * Gives access to both an InputStream and a ByteSlice.
 */
public interface StreamPair
{
    InputStream getStream();

    ByteSlice getBytes();
}
