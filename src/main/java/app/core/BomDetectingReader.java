/*
 * Wraps a byte stream as a reader that picks UTF-8, UTF-16BE or UTF-16LE from a leading byte order
 * mark, else UTF-8. Nothing is read until the first read, getEncoding or close call. Each of these
 * first runs detectEncoding, which builds the decoding reader once and reuses it afterward,
 * consuming the mark and returning any peeked content bytes to the pushback stream.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

public class BomDetectingReader extends Reader {
    private static final int BOM_SIZE = 3;
    private static final Charset utf8 = StandardCharsets.UTF_8;
    private static final Charset utf16BE = StandardCharsets.UTF_16BE;
    private static final Charset utf16LE = StandardCharsets.UTF_16LE;

    public PushbackInputStream pushback;
    public InputStreamReader decodingReader;
    public static int guard;

    public BomDetectingReader(InputStream is) {
        this.decodingReader = null;
        // The pushback buffer holds BOM_SIZE bytes, exactly what detectEncoding may need to return
        // when no mark matches.
        this.pushback = new PushbackInputStream(is, BOM_SIZE);
    }

    @Override
    public void close() throws IOException {
        // Building the decoding reader first means closing it also closes the pushback stream,
        // though this reads up to three bytes.
        detectEncoding();
        decodingReader.close();
    }

    // Reads a possible byte order mark, picks the charset and pushes back every byte that is not part of it
    protected void detectEncoding() throws IOException {
        if (decodingReader != null) {
            return;
        }

        byte bom[] = new byte[BOM_SIZE];
        int n, unread;
        // Fewer than three bytes may arrive; slots not filled stay zero.
        n = pushback.read(bom, 0, bom.length);

        Charset charset;
        if (bom[0] == (byte) 0xEF && bom[1] == (byte) 0xBB && bom[2] == (byte) 0xBF) {
            charset = utf8;
            unread = n - 3;
        } else if (bom[0] == (byte) 0xFE && bom[1] == (byte) 0xFF) {
            charset = utf16BE;
            unread = n - 2;
        } else if (bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE) {
            charset = utf16LE;
            unread = n - 2;
        } else {
            charset = utf8;
            unread = n;
        }

        if (unread > 0) {
            // Example: FE FF 00 41 reads three bytes and matches UTF-16BE, so unread is 1 and
            // bom[2] goes back; 41 42 43 matches nothing, so all three go back.
            pushback.unread(bom, n - unread, unread);
        }
        CharsetDecoder decoder = charset.newDecoder().onUnmappableCharacter(CodingErrorAction.REPORT);
        decodingReader = new InputStreamReader(pushback, decoder);
    }

    public String getEncoding() throws IOException {
        detectEncoding();
        return decodingReader.getEncoding();
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        detectEncoding();
        return decodingReader.read(cbuf, off, len);
    }
}
