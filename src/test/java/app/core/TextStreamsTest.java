package app.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class TextStreamsTest {
    private static final Charset UTF8 = StandardCharsets.UTF_8;

    @Test
    void urlCodecEncodesAndDecodesBack() {
        // The characters -_.* pass through unchanged.
        assertEquals("abc-_.*", UrlCodec.encode("abc-_.*", UTF8));
        String encoded = UrlCodec.encode("a b&\u00fc", UTF8);
        // A space becomes +, & becomes %26, and ü becomes its two UTF-8 bytes C3 BC.
        assertEquals("a+b%26%C3%BC", encoded);
        assertEquals("a b&\u00fc", UrlCodec.decode(encoded, UTF8));
    }

    @Test
    void parseQueryKeepsOrderEmptyAndMissingValues() {
        Map<String, String> q = UrlCodec.parseQuery("http://h/p?a=1&b=&c&a=x%20y", UTF8);
        // A repeated key keeps its first position but takes the last value.
        assertEquals(List.of("a", "b", "c"), List.copyOf(q.keySet()));
        assertEquals("x y", q.get("a"));
        assertEquals("", q.get("b"));
        // "b=" gives an empty string, while a bare "c" maps to null.
        assertTrue(q.containsKey("c") && q.get("c") == null);
        assertTrue(UrlCodec.parseQueryUtf8("http://h/p").isEmpty());
        Map<String, String> empty = UrlCodec.parseQueryPairs("", UTF8);
        // An empty query string still yields one entry: the empty key with a null value.
        assertTrue(empty.size() == 1 && empty.containsKey("") && empty.get("") == null);
    }

    @Test
    void gzipRoundTripOfASlice() throws IOException {
        byte[] data = new byte[1000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i % 7);
        // A 900-byte slice from offset 10. The repeating 0 to 6 pattern makes it compress.
        ByteSlice zipped = UrlCodec.gzip(new ByteSlice(data, 10, 900));
        assertTrue(zipped.size() < 900);
        assertArrayEquals(Arrays.copyOfRange(data, 10, 910), UrlCodec.gunzip(zipped).toByteArray());
    }

    @Test
    void stringDecoding() throws CharacterCodingException {
        assertEquals("\u00fc x", StringDecoding.urlDecode("%C3%BC+x"));
        // Bad hex after % is rejected, not passed through.
        assertThrows(IllegalArgumentException.class, () -> StringDecoding.urlDecode("%G1"));
        String text = "Ab9 \u00fc\ud83d\ude00";
        String escaped = StringDecoding.decodeText(text);
        // Non-ASCII characters become UTF-8 escapes. The emoji's surrogate pair gives four bytes,
        // F0 9F 98 80.
        assertTrue(escaped.startsWith("Ab9") && escaped.contains("%C3%BC%F0%9F%98%80"));
        assertEquals(text, StringDecoding.urlDecode(escaped));
        assertEquals("h\u00e9", StringDecoding.decodeUtf8(ByteBuffer.wrap("h\u00e9".getBytes(UTF8))));
        // 0xC3 followed by '(' is malformed and throws instead of being replaced.
        assertThrows(CharacterCodingException.class,
            () -> StringDecoding.decodeUtf8(ByteBuffer.wrap(new byte[] {'a', (byte) 0xC3, '('})));
    }

    @Test
    void decodeUtf8FromSeveralThreadsAtOnce() throws Exception {
        String text = "\u00e9".repeat(1000);
        List<Callable<Boolean>> calls = Collections.nCopies(4,
            () -> IntStream.range(0, 20000).allMatch(i -> decodes(text)));
        ExecutorService pool = Executors.newFixedThreadPool(4);
        for (Future<Boolean> result : pool.invokeAll(calls)) assertTrue(result.get());
        pool.shutdown();
    }

    private static boolean decodes(String text) {
        try {
            return text.equals(StringDecoding.decodeUtf8(ByteBuffer.wrap(text.getBytes(UTF8))));
        } catch (CharacterCodingException | IllegalStateException e) {
            return false;
        }
    }

    @Test
    void escapingAppendableJoinsSurrogatePairAcrossAppends() throws IOException {
        StringBuilder sb = new StringBuilder();
        Appendable out = new StringTransformer("", false).transform(sb);
        out.append("x\ud83d");
        // A lone high surrogate is held back until its low half arrives.
        assertEquals("x", sb.toString());
        out.append("\ude00y").append('\ud83d').append('\ude00');
        assertEquals("x%F0%9F%98%80y%F0%9F%98%80", sb.toString());
        // A low surrogate with no high surrogate before it is rejected.
        assertThrows(IllegalArgumentException.class, () -> out.append('\ude00'));
        // A high surrogate followed by anything but a low surrogate is rejected.
        assertThrows(IllegalArgumentException.class, () -> out.append("\ud83dz\ude00"));
    }

    @Test
    void bomDetectingReaderPicksCharset() throws IOException {
        // The UTF-8 byte order mark is dropped from the text.
        assertEquals("h\u00e9", readBom(cat(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, "h\u00e9", UTF8)));
        assertEquals("h\u00e9", readBom("h\u00e9".getBytes(UTF8)));
        assertEquals("h\u00e9", readBom(cat(new byte[] {(byte) 0xFE, (byte) 0xFF}, "h\u00e9", StandardCharsets.UTF_16BE)));
        assertEquals("h\u00e9", readBom(cat(new byte[] {(byte) 0xFF, (byte) 0xFE}, "h\u00e9", StandardCharsets.UTF_16LE)));
        // UTF-16 without a mark is read as UTF-8
        assertEquals("h\0", readBom("h".getBytes(StandardCharsets.UTF_16LE)));
        // Input shorter than any mark is still read as UTF-8.
        assertEquals("a", readBom(new byte[] {'a'}));
        assertEquals("", readBom(new byte[0]));
        BomDetectingReader unread = new BomDetectingReader(new ByteArrayInputStream(cat(new byte[] {(byte) 0xFE, (byte) 0xFF}, "h", StandardCharsets.UTF_16BE)));
        // The charset is known from the mark before any character is read.
        assertEquals(StandardCharsets.UTF_16BE, Charset.forName(unread.getEncoding()));
        assertEquals('h', unread.read());
    }

    @Test
    void xorStreamsRoundTrip() throws IOException {
        byte[] plain = "plain text bytes \u00fc".getBytes(UTF8);
        ExposedByteStream sink = new ExposedByteStream();
        // Both sides use seed 42, and the round trip depends on that seed giving the same key
        // bytes each time.
        try (XorOutputStream out = new XorOutputStream(sink, new RandomByteStream(42))) {
            out.write(plain);
        }
        byte[] enc = sink.toByteArray();
        // XOR keeps the length unchanged.
        assertEquals(plain.length, enc.length);
        assertFalse(Arrays.equals(plain, enc));
        XorInputStream in = new XorInputStream(new ByteArrayInputStream(enc), new RandomByteStream(42));
        byte[] back = new byte[plain.length];
        // A single-byte read and a bulk read both go through the key stream in order.
        back[0] = (byte) in.read();
        assertEquals(plain.length - 1, in.readNBytes(back, 1, plain.length - 1));
        assertArrayEquals(plain, back);
        assertEquals(-1, in.read());
        InputStream noKey = new XorInputStream(new ByteArrayInputStream(new byte[] {0}), InputStream.nullInputStream());
        // An exhausted key stream does not end the data: byte 0 comes back as 0xFF.
        assertEquals(0xFF, noKey.read());
    }

    @Test
    void randomBytesLength() {
        assertEquals(16, RandomBytes.randomBytes(16).length);
    }

    private static byte[] cat(byte[] bom, String text, Charset cs) {
        byte[] body = text.getBytes(cs);
        byte[] all = Arrays.copyOf(bom, bom.length + body.length);
        System.arraycopy(body, 0, all, bom.length, body.length);
        return all;
    }

    private static String readBom(byte[] bytes) throws IOException {
        StringWriter w = new StringWriter();
        try (BomDetectingReader r = new BomDetectingReader(new ByteArrayInputStream(bytes))) {
            r.transferTo(w);
        }
        return w.toString();
    }
}
