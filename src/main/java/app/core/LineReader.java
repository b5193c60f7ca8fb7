package app.core;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads text line by line into a reused buffer.
 */
public final class LineReader {

    private LineReader() {}

    /**
     * Reads one line, without its line break (a "\r\n" break is dropped whole), in the platform
     * charset.
     *
     * @param lastLineUnterminated whether a last line that ends with the stream, without a break,
     *                             is returned; else it is dropped
     * @throws EOFException at the end of the stream, when there is no line left to return
     */
    public static String readLine(InputStream in, boolean lastLineUnterminated, ByteArrayOutputStream buffer)
            throws IOException {
        // The buffer is the caller's and is reused: each call starts it empty.
        buffer.reset();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                String line = buffer.toString();
                // Only a CR right before the LF is dropped; a CR elsewhere stays in the line.
                return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
            }
            buffer.write(b);
        }
        // A stream that ends just after a line break gives EOFException, not an empty line.
        if (lastLineUnterminated && buffer.size() > 0) {
            return buffer.toString();
        }
        throw new EOFException();
    }
}
