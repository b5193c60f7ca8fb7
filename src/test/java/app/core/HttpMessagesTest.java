package app.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class HttpMessagesTest {
    private static InputStream in(String text) {
        // ISO-8859-1 maps each char to exactly one byte, so wire text and bytes line up one to
        // one.
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    private static StartLine head(String header) {
        var head = new StartLine();
        if (header != null) {
            // The text after the first colon is kept as is. For example, "Content-Length:5" gives
            // the key Content-Length and the value "5".
            head.headers().put(header.substring(0, header.indexOf(':')), header.substring(header.indexOf(':') + 1));
        }
        return head;
    }

    @Test
    void writeResponseIsReadBackAsStartLineAndBody() throws IOException {
        var out = new ByteArrayOutputStream();
        // Two messages back to back on one stream check that each read stops exactly at the end of
        // its body.
        for (String word : new String[] {"hello", "bye"}) {
            var line = new StartLine();
            line.setMethod(HttpMethod.POST);
            line.setTarget("/up?x=" + word);
            line.setVersion("HTTP/1.1");
            line.headers().put("Accept", "a");
            // Both spellings are put. The case-insensitive lookup below must read back "a".
            line.headers().put("accept", "b");
            var body = new HttpMessage.Body("text/plain", word.getBytes(StandardCharsets.UTF_8));
            MessageCodec.writeResponse(new HttpMessage(line, body), out);
        }
        var stream = new ByteArrayInputStream(out.toByteArray());
        for (String word : new String[] {"hello", "bye"}) {
            StartLine read = MessageCodec.readStartLine(stream);
            assertEquals(HttpMethod.POST, read.method());
            assertEquals("/up?x=" + word, read.target());
            assertEquals("HTTP/1.1", read.version());
            assertEquals("a", read.headers().get("ACCEPT"));
            // The content type comes from the body, not from the line's headers.
            assertEquals("text/plain", read.headers().get("content-type"));
            assertEquals(word, text(MessageCodec.readBody(read, stream)));
        }
        assertEquals(-1, stream.read());
    }

    @Test
    void statusLineRoundTripAndLooseForms() throws IOException {
        var frame = new StatusLine();
        frame.setVersion("HTTP/1.1");
        frame.setCode(203);
        frame.setReason("Fine Here");
        frame.headers().put("Server", "test");
        var out = new ByteArrayOutputStream();
        MessageCodec.writeStatusLine(frame, out);
        assertEquals("HTTP/1.1 203 Fine Here\r\nServer: test\r\n\r\n", text(out.toByteArray()));
        StatusLine read = MessageCodec.readStatusLine(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(203, read.code());
        assertEquals("Fine Here", read.reason());
        assertEquals("test", read.headers().get("SERVER"));

        // Surplus spaces around the fields and the header value are trimmed. The value "a:80"
        // shows that only the first colon splits a header.
        read = MessageCodec.readStatusLine(in("HTTP/1.0  404  Not Found \r\nHost:  a:80 \r\n\r\n"));
        assertEquals("HTTP/1.0", read.version());
        assertEquals(404, read.code());
        assertEquals("Not Found", read.reason());
        assertEquals("a:80", read.headers().get("host"));
        // The reason is optional, and a missing one reads back as the empty string.
        read = MessageCodec.readStatusLine(in("HTTP/1.1 204\r\n\r\n"));
        assertEquals(204, read.code());
        assertEquals("", read.reason());
    }

    @Test
    void chunkedBody() throws IOException {
        // Chunk sizes are hex: 5 for "hello", a (10) for " big world". The 0 chunk ends the body,
        // and NEXT must stay unread.
        String wire = "5\r\nhello\r\na\r\n big world\r\n0\r\n\r\nNEXT";
        var head = head("Transfer-Encoding:chunked");
        InputStream stream = in(wire);
        assertEquals("hello big world", text(MessageCodec.readBody(head, stream)));
        assertEquals("NEXT", text(stream.readAllBytes()));
        stream = in(wire);
        MessageCodec.skipBody(head, stream);
        assertEquals("NEXT", text(stream.readAllBytes()));
        stream = in(wire);
        assertEquals("hello big world", text(new ChunkedHexInputStream(stream).readAllBytes()));
        assertEquals("NEXT", text(stream.readAllBytes()));
        var chunked = new ChunkedHexInputStream(in(wire));
        // skip counts decoded bytes: 6 passes "hello" plus the space, crossing a chunk boundary.
        assertEquals(6, chunked.skip(6));
        assertEquals("big world", text(chunked.readAllBytes()));

        // A negative chunk size is refused.
        assertThrows(IOException.class, () -> MessageCodec.readBody(head, in("-5\r\nhello\r\n0\r\n\r\n")));
        // A chunk cut short ends in EOFException, not a short body.
        assertThrows(EOFException.class, () -> MessageCodec.readBody(head, in("5\r\nhel")));
        assertThrows(IOException.class, () -> new ChunkedHexInputStream(in("zz\r\n")).read());
        assertThrows(IOException.class, () -> new ChunkedHexInputStream(in("5\r\nhel")).readAllBytes());
    }

    @Test
    void sizedBody() throws IOException {
        var head = head("Content-Length:5");
        InputStream stream = in("helloNEXT");
        assertEquals("hello", text(MessageCodec.readBody(head, stream)));
        assertEquals("NEXT", text(stream.readAllBytes()));
        stream = in("helloNEXT");
        MessageCodec.skipBody(head, stream);
        assertEquals("NEXT", text(stream.readAllBytes()));
        stream = in("helloNEXT");
        assertEquals("hello", text(new BoundedInputStream(stream, 5).readAllBytes()));
        assertEquals("NEXT", text(stream.readAllBytes()));

        assertThrows(EOFException.class, () -> MessageCodec.readBody(head, in("hel")));
        assertThrows(EOFException.class, () -> MessageCodec.skipBody(head, in("hel")));
        assertThrows(IOException.class, () -> new BoundedInputStream(in("hel"), 5).readAllBytes());
        assertThrows(IOException.class, () -> MessageCodec.readBody(head("Content-Length:-1"), in("x")));
        // 3000000000 exceeds Integer.MAX_VALUE and must be refused rather than wrapped.
        assertThrows(IOException.class, () -> MessageCodec.readBody(head("Content-Length:3000000000"), in("x")));
    }

    @Test
    void bodyToEndOfStream() throws IOException {
        InputStream stream = in("all of it\r\n");
        // With neither a length nor chunked encoding, the body runs to the end of the stream, line
        // endings included.
        assertArrayEquals("all of it\r\n".getBytes(StandardCharsets.ISO_8859_1), MessageCodec.readBody(head(null), stream));
        stream = in("all of it");
        MessageCodec.skipBody(head(null), stream);
        assertEquals(-1, stream.read());
    }

    @Test
    void malformedHeadsFail() {
        // Each case breaks one rule: missing version, extra token, unknown method, wrong protocol
        // name, header with no colon, header with an empty name.
        for (String wire : new String[] {"GET /\r\n\r\n", "GET / a HTTP/1.1\r\n\r\n", "FETCH / HTTP/1.1\r\n\r\n",
                "GET / HTTQ/1.1\r\n\r\n", "GET / HTTP/1.1\r\nno colon\r\n\r\n", "GET / HTTP/1.1\r\n: x\r\n\r\n"}) {
            assertThrows(IOException.class, () -> MessageCodec.readStartLine(in(wire)), wire);
        }
        assertThrows(EOFException.class, () -> MessageCodec.readStartLine(in("")));
        // A head that stops before its blank line counts as an early end of stream.
        assertThrows(EOFException.class, () -> MessageCodec.readStartLine(in("GET / HTTP/1.1\r\nHost: a\r\n")));
        // The last case shows that a bare LF inside the status line is rejected.
        for (String wire : new String[] {"HTTP/1.1\r\n\r\n", "HTTP/1.1 x0 OK\r\n\r\n", "HTTX 200 OK\r\n\r\n",
                "HTTP/1.1 200 O\nK\r\n\r\n"}) {
            assertThrows(IOException.class, () -> MessageCodec.readStatusLine(in(wire)), wire);
        }
    }
}
