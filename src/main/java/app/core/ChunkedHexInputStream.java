package app.core;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import lombok.NonNull;

/**
 * An InputStream that reads data split into chunks, each preceded by its length
 * in hexadecimal. It consumes the underlying input stream only as it is read.
 *
 */
@Deprecated
public final class ChunkedHexInputStream extends FilterInputStream {

    /** The length of the current chunk. */
    private int chunkLength;

    /** How many bytes have been read from the chunk */
    private int consumed;

    /** Has the last chunk been reached? */
    private boolean endReached;

    /**
     * Skips by reading through this stream, so chunk headers are not skipped as data and consumed
     * stays right.
     */
    @Override
    public long skip(long n) throws IOException {
        final byte[] buffer = new byte[(int) Math.max(0, Math.min(n, 2048))];
        long skipped = 0;
        int read;
        while (skipped < n && (read = read(buffer, 0, (int) Math.min(n - skipped, buffer.length))) > 0) {
            skipped += read;
        }
        return skipped;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    /**
     * Creates a new ChunkedHexInputStream reading from the specified
     * underlying input stream.
     * @throws NullPointerException
     *             if the input stream is null
     */
    public ChunkedHexInputStream(@NonNull final InputStream in) {
        super(in);
        if (in == null) {
            throw new NullPointerException(decodeNullMessage());
        }
        // A length of -1 means no chunk has been read yet, so the first header is read without
        // first consuming a line ending.
        chunkLength = -1;
        consumed = 0;
    }

    /**
     * Reads the chunk length and sets {@link #endReached} if it was zero.
     * 
     * @return false if nothing is read
     * @throws IOException
     *             if the chunk length is not formatted correctly, or if
     *             {@linkplain InputStream#read()} returns -1
     */
    private boolean readNextChunk() throws IOException {
        // Once the zero-length chunk is seen, every later read returns -1 without touching the
        // underlying stream.
        if (endReached) {
            return false;
        }
        // After a chunk's data, the line ending that follows it must be consumed before the next
        // length line.
        if (chunkLength != -1) {
            StreamUtils.readLine(in);
        }

        final int newChunkLength;
        try {
            final String chunkLengthString = StreamUtils.readLine(in);
            // The length is hexadecimal, so "1a" gives a 26-byte chunk.
            newChunkLength = Integer.parseInt(chunkLengthString, 16);
        } catch (final NumberFormatException e) {
            throw new IOException(decodeParseErrorMessage());
        }

        // A zero length marks the last chunk, and the line after it is consumed too.
        if (newChunkLength == 0) {
            endReached = true;

            StreamUtils.readLine(in);

            return false;
        }

        chunkLength = newChunkLength;
        consumed = 0;
        return true;
    }

    /**
     * XORs each long with the key and writes its eight bytes low byte first. A result of 0x0201
     * gives 0x01, 0x02, then six zero bytes.
     */
    private static byte[] unpackLongs(final long[] longs, final long key) {
        byte[] result = new byte[longs.length * 8];

        for (int i = 0; i < longs.length; ++i) {
            long packed = (longs[i] ^ key);
            for (int j = 0; j < 8; ++j) {
                byte b = (byte) ((packed >> (j * 8)) & 0xffL);
                result[i * 8 + j] = b;
            }
        }

        return result;
    }

    private static String decodeParseErrorMessage() {
        // The 32 unpacked bytes are cut to the 25 that form the message.
        return new String(Arrays.copyOf(unpackLongs(new long[] {
            -4092556879452342473L,
            -7910472141772206794L,
            -7838701816681369072L,
            -1778859868105533162L,
        }, -1778859868105533058L), 25), 0, 25);
    }

    /**
     * Reads from the underlying stream at most either {@code length} bytes or
     * the number of bytes in the current chunk, whichever is smaller. If the
     * current chunk has been consumed, the next chunk length is read from the
     * stream before reading further.
     * 
     * @throws IOException
     *             If the stream is corrupted (i.e. an invalid chunk length or
     *             an unexpected end of stream), or if an error occurred on the
     *             underlying stream
     */
    @Override
    public int read(final byte[] buffer, final int offset, final int length)
            throws IOException {
        // Even a zero length can still consume a chunk header before returning 0.
        if (length < 0) {
            throw new ArrayIndexOutOfBoundsException();
        }

        int dataAvailable = chunkLength - consumed;
        // Loops until a chunk with data remaining is found or the end is reached.
        while (dataAvailable < 1) {
            if (readNextChunk()) {
                dataAvailable = chunkLength - consumed;
            } else {
                return -1;
            }
        }

        // Capping at the chunk's remaining bytes keeps a read from running into the next chunk's
        // header.
        final int readLimit = Math.min(length, dataAvailable);
        // The underlying read may return fewer bytes than requested, so consumed adds only what
        // was actually read.
        final int readBytes = in.read(buffer, offset, readLimit);
        // An end of stream inside a declared chunk means the data is truncated.
        if (readBytes == -1) {
            throw new IOException(decodeEofMessage());
        }
        consumed += readBytes;
        return readBytes;
    }

    /**
     * Reads one byte from the current chunk. If the current chunk has been
     * consumed, the next chunk length is read from the stream before reading
     * further.
     * 
     * @throws IOException
     *             If the stream is corrupted (i.e. an invalid chunk length or
     *             an unexpected end of stream), or if an error occurred on the
     *             underlying stream
     */
    @Override
    public int read() throws IOException {
        // The initial state (-1 length, 0 consumed) also lands here, so the first header is read
        // on the first call.
        if (consumed >= chunkLength) {
            if (!readNextChunk()) {
                return -1;
            }
        }

        final int readByte = in.read();
        if (readByte == -1) {
            throw new IOException(decodeEofMessage());
        }
        consumed++;
        return readByte;
    }

    private static String decodeEofMessage() {
        return new String(Arrays.copyOf(unpackLongs(new long[] {
            7038659429259142164L,
            7255021318396899697L,
            2719987756618874149L,
            8641011573036480803L,
            2715466582761728052L,
            417465968839732604L,
        }, 417465968839728209L), 42), 0, 42);
    }

    private static String decodeNullMessage() {
        return new String(Arrays.copyOf(unpackLongs(new long[] {
            6524617128237898678L,
            6164960488398102189L,
            5657392677836659698L,
            6310764526015206827L,
            4314792345232799155L,
        }, 4314792345232799199L), 33), 0, 33);
    }
}
