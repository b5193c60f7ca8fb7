package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import lombok.NonNull;

/**
 * Helpers for reading HTTP messages from byte streams.
 */
public final class StreamUtils {
    private StreamUtils() {
    }

    /**
     * Reads one line up to CRLF, byte by byte so that nothing after it is consumed, and returns it
     * without the CRLF, decoded as ISO-8859-1. A lone CR or LF stays in the line. A last line with
     * no CRLF is returned as it is; null means the stream ended before any byte.
     */
    public static String readLine(@NonNull InputStream stream) throws IOException {
        // A fresh buffer per call, since lines are returned as new strings.
        var line = new ByteArrayOutputStream();
        int last = -1;
        int b;
        while ((b = stream.read()) != -1) {
            // The CR has already been written, so the size minus 1 drops it. "GET /\r\n" gives
            // "GET /"; "a\nb\r\n" gives "a\nb".
            if (b == '\n' && last == '\r') {
                return new String(line.toByteArray(), 0, line.size() - 1, StandardCharsets.ISO_8859_1);
            }
            line.write(b);
            last = b;
        }
        // Null only when no byte came at all; a bare "\r\n" gives "", not null.
        return line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /**
     * Skips exactly count bytes.
     *
     * @throws java.io.EOFException if the stream ends first
     */
    public static void skip(@NonNull InputStream stream, long count) throws IOException {
        // A count of 0 or less skips nothing.
        stream.skipNBytes(count);
    }

    /**
     * Reads the stream to its end.
     */
    public static byte[] readAll(@NonNull InputStream stream) throws IOException {
        // Blocks until the stream ends and holds all of it in memory.
        return stream.readAllBytes();
    }
}
