package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public final class ByteStreams {
    private ByteStreams() {
    }

    /**
     * Copies all bytes from in to out and returns their count; neither stream is closed.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        // Blocks until in is exhausted.
        return in.transferTo(out);
    }
}
