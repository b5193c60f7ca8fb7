package app.core;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Helpers for decoding text.
 *
 */
public abstract class StringDecoding {
    private static final String safeChars = decodeLabel();
    /**
     * REPORT makes malformed UTF-8 throw instead of being replaced. A decoder is not thread-safe,
     * so decodeUtf8 uses it under the class lock.
     */
    private static final CharsetDecoder utf8Decoder = StandardCharsets.UTF_8.newDecoder()
        .onMalformedInput(CodingErrorAction.REPORT);
    private static final Transformer escaper = new StringTransformer(decodeLabel(),
        false);

    private static String decodeLabel() {
        return new String(Arrays.copyOf(unpackLongs(new long[] {
            -3957335135746362424L,
            -2591611642353652532L,
            -2219268738951450178L,
        }, -2219268738954023707L), 19), 0, 19);
    }

    private static String getCharsetName() {
        byte[] bytes = unpackLongs(new long[] {6390559301673651376L,}
            , 6390559405369579749L);
        // Only the first 5 of the 8 unpacked bytes form the charset name.
        bytes = Arrays.copyOf(bytes, 5);
        return new String(bytes, 0, 5);
    }

    /**
     * Decodes a percent-encoded string.
     * @param text the string to decode
     * @return the decoded string
     * @throws NullPointerException
     *             if the parameter is null
     * @throws AppRuntimeException
     *             if the charset is not supported
     */
    public static String urlDecode(final String text) {
        try {
            // URLDecoder turns '+' into a space and throws IllegalArgumentException on a malformed
            // % escape.
            return URLDecoder.decode(text, getCharsetName());
        } catch (final UnsupportedEncodingException e) {
            // The checked exception is wrapped so callers need not declare it.
            throw new AppRuntimeException(e);
        }
    }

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

    public static String decodeText(final String text) {
        return escaper.transform(text);
    }

    public static synchronized String decodeUtf8(final ByteBuffer buf)
            throws CharacterCodingException {
        // Decoding consumes the buffer from its position to its limit.
        return utf8Decoder.decode(buf).toString();
    }
}
