/*
 * Wraps another stream and lets at most a fixed number of bytes be read or skipped through it. The
 * count in bytesRead is shared by read, skip, available and getEnd, so each of them works from the
 * same remaining allowance (limit minus bytesRead). Once the allowance is used up, reads report
 * end of stream, but if the underlying stream ends first an exception is thrown.
 */
package app.core;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import lombok.NonNull;

@Deprecated
public final class BoundedInputStream extends FilterInputStream implements Bounds {
    private final long limit;
    private long bytesRead;

    @Override
    public long getStart() {
        return this.limit;
    }

    @Override
    public long getEnd() {
        return this.limit - this.bytesRead;
    }

    public BoundedInputStream(@NonNull InputStream stream, long maxBytes) {
        super(stream);
        // Explicit null check with a message from decodePrefix; a limit of zero is allowed and
        // makes every read return -1 at once.
        if (stream == null) throw new NullPointerException(decodePrefix());
        if (maxBytes < 0) throw new IllegalArgumentException();
        this.limit = maxBytes;
    }

    @Override
    public int read() throws IOException {
        if (this.bytesRead >= this.limit) return -1;
        var nextByte = this.in.read();
        // The underlying stream ending before the limit counts as an error, so a short source is
        // not silently accepted.
        if (nextByte == -1) throw new EOFException(decodeMessage());
        this.bytesRead += 1;
        return nextByte;
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws IOException {
        // Only a negative length is checked here; offset and array bounds are left to the wrapped
        // stream.
        if (len < 0) throw new ArrayIndexOutOfBoundsException();
        var remainingData = this.limit - this.bytesRead;
        if (remainingData < 1) return -1;
        // Caps the request at the remaining allowance; the int cast cannot overflow because the
        // result is no larger than len. With limit 10, bytesRead 7 and len 8, only 3 bytes are
        // requested.
        var tryRead = Math.min(len, remainingData);
        var readSize = this.in.read(buffer, off, (int) tryRead);
        if (readSize == -1) throw new IOException(decodeMessage());
        this.bytesRead += readSize;
        return readSize;
    }

    @Override
    public boolean markSupported() {
        // Marking is refused because a reset would not rewind bytesRead.
        return false;
    }

    @Override
    public long skip(long n) throws IOException {
        var remainingData = this.limit - this.bytesRead;
        if (remainingData < 1) return 0;
        var tryRead = Math.min(n, remainingData);
        var skipped = this.in.skip(tryRead);
        // Adds only what was actually skipped, which may be less than asked.
        this.bytesRead += skipped;
        return skipped;
    }

    @Override
    public int available() {
        // Reports the remaining allowance rather than what the wrapped stream holds, clamped so
        // that a limit of 5,000,000,000 with nothing read gives Integer.MAX_VALUE.
        return (int) Math.min(this.limit - this.bytesRead, Integer.MAX_VALUE);
    }

// Decodes XOR-obfuscated string constants
private static String decodePrefix(){long[] enc={5362655484929373438L,5001727405921333733L,6801837174084269242L,5148657343982648035L,3100405856515365627L};byte[] b=decodeBytes(enc,3100405856515365527L);b=Arrays.copyOf(b,33);return new String(b,0,33);}private static String decodeMessage(){long[] enc={-3576391510248051257L,-4226541557933786974L,-4027552007494295060L,-9052499302875586057L,-4302877415820790357L,-6180224511806197273L};byte[] b=decodeBytes(enc,-6180224302109862526L);b=Arrays.copyOf(b,45);return new String(b,0,45);}private static byte[] decodeBytes(long[] data,long key){byte[] out=new byte[data.length*8];for(int i=0;i<data.length;i++){for(int j=0;j<8;j++){out[i*8+j]=(byte)((data[i]^key)>>(j*8)&0xFF);}}return out;}

    public static int guard=0;
}
