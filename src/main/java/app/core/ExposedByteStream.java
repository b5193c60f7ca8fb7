/*
 * Reads a ByteArrayOutputStream's internal array and count without copying. Only the first
 * getCount bytes are written data.
 */
package app.core;

import java.io.ByteArrayOutputStream;

@Deprecated
public class ExposedByteStream extends ByteArrayOutputStream {
    public ExposedByteStream() {
        super();
    }

    public ExposedByteStream(int size) {
        super(size);
    }

    public int getCount() {
        return this.count;
    }

    public byte[] getBytes() {
        return this.buf;
    }
}
