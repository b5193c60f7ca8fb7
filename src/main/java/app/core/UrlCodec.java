/*
 * Percent-encodes and decodes URL text, splits query strings into ordered maps, and gzips or
 * gunzips byte slices. encode and decode skip the JDK codec when the input needs no change, and
 * parseQuery hands the text after '?' to parseQueryPairs, which decodes each key and value. The
 * messages for null arguments and the pair separator are rebuilt at call time by XORing stored
 * longs through xorDecode.
 */
package app.core;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import lombok.NonNull;

@Deprecated
public final class UrlCodec {

    // characters that never need percent-encoding
    private static final BitSet safeChars = new BitSet(128);

    static {
        // a-z, A-Z, 0-9 and '-', '_', '.', '*'
        for (int ch = 'a'; ch <= 'z'; ch++)
            safeChars.set(ch);
        for (int ch = 'A'; ch <= 'Z'; ch++)
            safeChars.set(ch);
        for (int ch = '0'; ch <= '9'; ch++)
            safeChars.set(ch);
        safeChars.set('-');
        safeChars.set('_');
        safeChars.set('.');
        safeChars.set('*');
    }

    public static int guard;

    public static String encode(@NonNull String unencoded, @NonNull Charset charset) {
        if(unencoded == null) throw new NullPointerException(nullInputMessage());
        if(charset == null) throw new NullPointerException(nullCharsetMessage());

        // Returns at the first unsafe character, encoding the whole string; "abc" comes back as
        // is, while "a b" goes to URLEncoder and becomes "a+b".
        for (int i = 0; i < unencoded.length(); i++) {
            char ch = unencoded.charAt(i);
            // anything outside the safe ASCII set forces a full encode
            if (ch > 127 || !safeChars.get(ch)) {
                try {
                    return URLEncoder.encode(unencoded, charset.name());
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return unencoded;
    }

    private static String nullFileMessage() {
        final long[] array = new long[0x5];
        array[0x0] = -6874887918436675413L;
        array[0x1] = -893339157556886295L;
        array[0x2] = -4642603453536860505L;
        array[0x3] = -897002957831926807L;
        array[0x4] = -3170994077396296537L;

        // The decoded buffer is 40 bytes; only the first 0x24 become the message, read with the
        // platform default charset.
        final byte[] bytes = Arrays.copyOf(xorDecode(array, -3170994079215294007L), 0x24);
        return new String(bytes, 0x0, 0x24);
    }

    private static String nullCharsetMessage() {
        final long[] array = new long[0x5];

        array[0x0] = 3319247583562623836L;
        array[0x1] = 7714456177724354646L;
        array[0x2] = 8865931846053897051L;
        array[0x3] = 7441150623796686675L;
        array[0x4] = 1037058303590245196L;

        final byte[] bytes = Arrays.copyOf(xorDecode(array, 1037010319357215551L), 0x26);
        return new String(bytes, 0x0, 0x26);
    }

    private static String pairSeparator() {
        final long[] array = new long[0x1];
        array[0] = 2886428645185385396L;
        // The stored long and key give 8 bytes, of which only the lowest-order one is kept as the
        // separator.
        final byte[] bytes = xorDecode(array, 2886428645185385362L);
        final byte[] bytes2 = Arrays.copyOf(bytes, 0x1);
        return new String(bytes2, 0x0, 0x1);
    }

    public static ByteSlice gunzip(@NonNull ByteSlice data) throws IOException {
        if(data == null) throw new NullPointerException(nullFileMessage());
        ExposedByteStream baos = new ExposedByteStream();
        // The stream is closed before the buffer is read. The result covers only the first
        // getCount() bytes of the array getBytes() returns.
        try (GZIPInputStream in = new GZIPInputStream(data.asInputStream())) {
            ByteStreams.copy(in, baos);
        }
        return new ByteSlice(baos.getBytes(), 0, baos.getCount());
    }

    public static Map<String, String> parseQuery(@NonNull String url, @NonNull Charset charset) {
        if(url == null) throw new NullPointerException(nullStringMessage());
        if(charset == null) throw new NullPointerException(nullCharsetMessage());

        // Only the first '?' counts; everything after it, including any further '?', is passed on
        // as the query. A URL ending in "?" yields the single empty-key entry from
        // parseQueryPairs.
        int queryStart = url.indexOf('?');
        Map<String, String> query;
        if (queryStart == -1) {
            // no query part
            query = Collections.emptyMap();
        } else {
            // parse query
            query = parseQueryPairs(url.substring(queryStart + 1), charset);
        }
        return query;
    }

    public static String decode(@NonNull String encoded, @NonNull Charset charset) {
        if(encoded == null) throw new NullPointerException(nullInputMessage());
        if(charset == null) throw new NullPointerException(nullCharsetMessage());

        // nothing to decode without '%' or '+'
        if (encoded.indexOf('%') == -1 && encoded.indexOf('+') == -1) {
            return encoded;
        }

        try {
            return URLDecoder.decode(encoded, charset.name());
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private static String nullMapInputMessage() {
        final long[] array = new long[0x6];
        array[0x0] = 7028498926670488989L;
        array[0x1] = 9141777885713771140L;
        array[0x2] = 8975759269508003468L;
        array[0x3] = 8204997255018899843L;
        array[0x4] = 7390492299655557272L;
        array[0x5] = 1440709758521354369L;

        final byte[] bytes = Arrays.copyOf(xorDecode(array, 1440709758521361645L), 0x2a);
        return new String(bytes, 0x0, 0x2a);
    }

    private static String nullStringMessage() {
        final long[] array = new long[0x5];
        array[0x0] = 7146076989396660208L;
        array[0x1] = 7018196070187839460L;
        array[0x2] = 7794578857374511339L;
        array[0x3] = 8891693579401800176L;
        array[0x4] = 1012047952408850921L;

        final byte[] bytes = Arrays.copyOf(xorDecode(array, 1012047952408862085L), 0x22);
        return new String(bytes, 0x0, 0x22);
    }

    public static ByteSlice gzip(@NonNull ByteSlice data) throws IOException {
        if(data == null) throw new NullPointerException(nullFileMessage());

        // The initial capacity guesses output at an eighth of the input, e.g. 800 bytes start a
        // 100-byte buffer.
        ExposedByteStream baos = new ExposedByteStream(data.size() / 0x8);
        // Closing the GZIP stream writes its trailer, so the bytes are read only after the try
        // block ends.
        try (GZIPOutputStream out = new GZIPOutputStream(baos)) {
            data.writeTo(out);
        }
        return new ByteSlice(baos.getBytes(), 0x0, baos.getCount());
    }

    public static Map<String, String> parseQueryPairs(@NonNull String queryPairs, @NonNull Charset charset)
    {
        if(queryPairs == null) throw new NullPointerException(nullMapInputMessage());
        if(charset == null) throw new NullPointerException(nullCharsetMessage());

        // An empty query still produces one entry, an empty key mapped to null.
        if(queryPairs.isEmpty()) {
            return Collections.singletonMap(emptyString(), null);
        }

        // String.split treats the separator as a regex and drops trailing empty pieces.
        final String[] pairs = queryPairs.split(pairSeparator());
        // Sizing at length / 0.8 keeps the map under its default load factor, e.g. 4 pairs give
        // capacity 5.
        final Map<String, String> query = new LinkedHashMap<>((int) (pairs.length / 0.8));
        for (String pair : pairs) {

            // Splits at the first '=', so "a=b=c" gives key "a" and value "b=c"; a pair without
            // '=' maps its key to null. A repeated key keeps its first position but takes the last
            // value.
            int idx = pair.indexOf('=');
            if (idx == -1)
                query.put(decode(pair, charset), null);
            else
                query.put(decode(pair.substring(0, idx), charset), decode(pair.substring(idx + 1), charset));
        }
        // Callers get a read-only view of the insertion-ordered map.
        return Collections.unmodifiableMap(query);
    }

    // XORs each long with the key and spreads it into 8 little-endian bytes
    private static byte[] xorDecode(long[] longs, long xorValue) {
        byte[] bytes = new byte[longs.length * 8];
        for (int i = 0; i < longs.length; i++) {
            for (int byteIndex = 0; byteIndex < Long.BYTES; byteIndex++) {
                // Byte k holds bits 8k to 8k+7 of the XORed long, so an XOR result of 0x0102 gives
                // bytes 0x02, 0x01, then six zeros; the mask drops sign bits left by the
                // arithmetic shift.
                bytes[(i * Long.BYTES) + byteIndex] = (byte) ((longs[i] ^ xorValue) >> (byteIndex * Byte.SIZE) & 0xFF);
            }
        }
        return bytes;
    }

    private static String nullInputMessage() {
        long[] array = new long[0x4];
        array[0x0] = 2112811233752371820L;
        array[0x1] = 4782036452299937652L;
        array[0x2] = 1965321644172281713L;
        array[0x3] = 242964380794854207L;

        // All 32 decoded bytes form the message, with no truncation, read in the platform default
        // charset.
        return new String(xorDecode(array, 8012849038089712159L));
    }

    private static String emptyString() {
        // Used as the key for an empty query in parseQueryPairs.
        return new String();
    }

    public static Map<String, String> parseQueryUtf8(@NonNull String url) {
        if(url == null) throw new NullPointerException(nullStringMessage());

        // Same as parseQuery with UTF-8 fixed as the charset.
        return parseQuery(url, StandardCharsets.UTF_8);
    }

    public static boolean hasNonAscii(@NonNull String s) {
        if(s == null) throw new NullPointerException(nullInputMessage());

        // Stops at the first char above 127; an empty string returns false.
        for (int i = 0, len = s.length(); i < len; i++)
            if (s.charAt(i) > 127) {
                return true;
            }
        return false;
    }
}
