/*
 * Callback contract for code that writes its output into an ExposedByteStream buffer.
 */
package app.core;

import java.io.IOException;

public interface BufferWriter {

    void write(ExposedByteStream buf) throws IOException;
}
