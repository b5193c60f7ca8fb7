package app.core;

import java.io.IOException;

/**
 * Implementations write the whole buffer, and I/O failures propagate as IOException.
 */
public interface BufferWriter {

    void write(Buffer buf) throws IOException;
}
