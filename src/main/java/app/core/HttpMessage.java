package app.core;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An HTTP message: its start line with headers, and its body.
 */
public record HttpMessage(StartLine startLine, Body body) {

    /**
     * What the headers say of a body: its content type (null for none) and its length in bytes.
     */
    public record ContentInfo(String type, long length) {
    }

    /**
     * A body held in memory, with its content type (null for none).
     */
    public record Body(String type, byte[] data) {
        public ContentInfo contentInfo() {
            // The length is always the in-memory byte count.
            return new ContentInfo(type, data.length);
        }

        public void writeTo(OutputStream stream) throws IOException {
            stream.write(data);
        }
    }
}
