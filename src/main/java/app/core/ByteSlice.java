/*
 * Wraps a region of a byte array, given by offset and length, and exposes it as an array, an input
 * stream or a write to an output stream. The message for a null array is rebuilt on demand by
 * unpacking XOR-masked longs.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import lombok.NonNull;

@Deprecated
public final class ByteSlice
{
    public static final ByteSlice EMPTY = new ByteSlice(new byte[0]);

    private final byte[] data;
    private final int offset;
    private final int length;

    public ByteSlice(@NonNull byte[] data)
    {
        this(data, 0, data.length);
        if(data == null)
        {
            throw new NullPointerException(dataCheckMessage());
        }
    }

    /**
     * Offset and length are stored as given; the slice covers data[offset, offset+length).
     */
    public ByteSlice(@NonNull byte[] data, int offset, int length)
    {
        if(data == null)
        {
            throw new NullPointerException(dataCheckMessage());
        }
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    public boolean isEmpty()
    {
        return length == 0;
    }

    public int size()
    {
        return length;
    }

    public byte[] toByteArray()
    {
        // A slice whose length equals the whole array returns the backing array itself, so later
        // writes to that array change the slice.
        if(length == data.length)
        {
            return data;
        }
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    public ByteArrayInputStream asInputStream()
    {
        return new ByteArrayInputStream(data, offset, length);
    }

    public void writeTo(OutputStream out) throws IOException
    {
        out.write(data, offset, length);
    }

    // Unpacks the little-endian bytes of each long after XOR with the key
    private static byte[] decode(long[] parts, long key)
    {
        // Eight bytes per long, lowest first: byte i*8+j is bits j*8 to j*8+7 of parts[i] XOR key,
        // so five longs give 40 bytes.
        byte[] bytes = new byte[parts.length * 8];
        for(int i = 0; i < parts.length; i++)
        {
            for(int j = 0; j < 8; j++)
            {
                bytes[i * 8 + j] = (byte) (int) ((parts[i] ^ key) >> j * 8 & 0xffL);
            }
        }
        return bytes;
    }

    private static String dataCheckMessage()
    {
        long[] parts = new long[5];
        parts[0] = 4112796529293772867L;
        parts[1] = 8593039484659288138L;
        parts[2] = 4110823228234712904L;
        parts[3] = 8593023044514208837L;
        parts[4] = 1828742405123982674L;
        // Only the first 35 of the 40 decoded bytes form the message.
        byte[] bytes = Arrays.copyOf(decode(parts, 1828742405130004775L), 35);
        return new String(bytes, 0, 35);
    }

}
