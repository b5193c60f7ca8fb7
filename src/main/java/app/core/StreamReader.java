package app.core;

import java.io.IOException;
import java.io.InputStream;

import lombok.NonNull;

/**
 * Reads data from an input stream on behalf of a request.
 */
@FunctionalInterface
public interface StreamReader {
    /**
     * Reads the given input stream.
     *
     * @param request     the request the stream belongs to
     * @param inputStream the input stream to read
     * @throws IOException if an I/O error occurs
     */
    void read(@NonNull HttpRequest request, @NonNull InputStream inputStream) throws IOException;
}
