package app.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

@SuppressWarnings("deprecation")
class NetworkTest {
    /**
     * Port 0 picks a free port. Binding to loopback keeps the test off other interfaces.
     */
    private static ServerSocket server() throws IOException {
        return new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
    }

    /** Runs the task on another thread, handing back what it returns or throws. */
    private static <T> CompletableFuture<T> async(IoSupplier<T> task) {
        // Catching Throwable lets a failed assertion inside the task reach the caller through
        // get() rather than dying with the thread.
        var result = new CompletableFuture<T>();
        new Thread(() -> {
            try {
                result.complete(task.get());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        }).start();
        return result;
    }

    @Test
    void jdkWebSocketClientTalksToProtocolConnection() throws Exception {
        try (var server = server()) {
            var served = async(() -> {
                // The JDK client opens with an upgrade request, and the constructor has to
                // complete that handshake before any message is read.
                var connection = new ProtocolConnection(server.accept());
                var text = connection.readMessage();
                connection.sendText("echo " + new String(text, StandardCharsets.UTF_8));
                var data = connection.readMessage();
                connection.sendBinary(data);
                // The ping comes next and is answered here; the close that follows ends the read.
                assertThrows(IOException.class, connection::readMessage);
                return connection.isOpen();
            });
            var text = new StringBuilder();
            var data = new ByteArrayOutputStream();
            var pong = new CompletableFuture<ByteBuffer>();
            var got = new CompletableFuture<Void>();
            WebSocket.Listener listener = new WebSocket.Listener() {
                public CompletionStage<?> onText(WebSocket ws, CharSequence part, boolean last) {
                    text.append(part);
                    // The JDK WebSocket gives no further callbacks until more are requested, so
                    // every handler asks for one more.
                    ws.request(1);
                    return null;
                }

                public CompletionStage<?> onBinary(WebSocket ws, ByteBuffer part, boolean last) {
                    byte[] bytes = new byte[part.remaining()];
                    part.get(bytes);
                    data.writeBytes(bytes);
                    // A large binary message can come in several parts, and only the last part
                    // ends the wait.
                    if (last)
                        got.complete(null);
                    ws.request(1);
                    return null;
                }

                public CompletionStage<?> onPong(WebSocket ws, ByteBuffer message) {
                    pong.complete(message);
                    ws.request(1);
                    return null;
                }
            };
            var ws = HttpClient.newHttpClient().newWebSocketBuilder()
                    .buildAsync(URI.create("ws://127.0.0.1:" + server.getLocalPort() + "/chat"), listener)
                    .get(10, TimeUnit.SECONDS);
            // 300 text bytes need the 16-bit length form, and 70000 bytes need the 64-bit form.
            // The 7 in the last byte shows that the tail arrived.
            String word = "ab".repeat(150);
            byte[] bytes = new byte[70000];
            bytes[69999] = 7;
            ws.sendText(word, true).get(10, TimeUnit.SECONDS);
            ws.sendBinary(ByteBuffer.wrap(bytes), true).get(10, TimeUnit.SECONDS);
            // The server echoes the text before it reads the binary, so once the binary is back
            // the text is complete.
            got.get(10, TimeUnit.SECONDS);
            assertEquals("echo " + word, text.toString());
            assertArrayEquals(bytes, data.toByteArray());
            ws.sendPing(ByteBuffer.wrap(new byte[] {1, 2})).get(10, TimeUnit.SECONDS);
            assertEquals(ByteBuffer.wrap(new byte[] {1, 2}), pong.get(10, TimeUnit.SECONDS));
            ws.sendClose(WebSocket.NORMAL_CLOSURE, "bye").get(10, TimeUnit.SECONDS);
            // The peer's close ends the server's read, and the connection then reports itself
            // closed.
            assertFalse(served.get(10, TimeUnit.SECONDS));
        }
    }

    @Test
    void requestWithoutUpgradeHeadersIsRefused() throws Exception {
        try (var server = server(); var client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
            client.getOutputStream().write("GET /chat HTTP/1.1\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            try (var accepted = server.accept()) {
                // A request without upgrade headers is refused with LegacyMarker, not a generic
                // IOException.
                assertThrows(LegacyMarker.class, () -> new ProtocolConnection(accepted));
            }
            // Nothing was answered before the socket closed.
            assertEquals(-1, client.getInputStream().read());
        }
    }

    /**
     * Writes an unmasked server frame with a one-byte length, so it only works for payloads under
     * 126 bytes.
     */
    private static void frame(OutputStream out, int head, byte[] payload) throws IOException {
        out.write(head);
        out.write(payload.length);
        out.write(payload);
    }

    @Test
    void messageReaderJoinsTextFramesAndAnswersPing() throws Exception {
        byte[] text = "zwölf €".getBytes(StandardCharsets.UTF_8);
        try (var server = server(); var client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
                var peer = server.accept()) {
            var out = peer.getOutputStream();
            frame(out, 0x02, new byte[] {9});            // a binary message in two frames is skipped
            frame(out, 0x80, new byte[] {9});
            // "zwölf €" is 10 UTF-8 bytes: the ö is bytes 2 and 3, the € is bytes 7 to 9.
            frame(out, 0x01, Arrays.copyOf(text, 3)); // splits a two-byte character
            // A control frame may sit between the fragments of a text message. It must be answered
            // without breaking the message.
            frame(out, 0x89, new byte[] {5, 6});         // ping
            // This fragment splits the € as well, leaving its last two bytes for the next
            // fragment.
            frame(out, 0x00, Arrays.copyOfRange(text, 3, 8));
            frame(out, 0x80, Arrays.copyOfRange(text, 8, text.length));
            frame(out, 0x81, new byte[0]);
            frame(out, 0x88, new byte[0]);               // disconnect
            var reader = new MessageReader(client);
            assertEquals("zwölf €", reader.readText());
            // A final text frame with no payload gives an empty string, not a skip.
            assertEquals("", reader.readText(StandardCharsets.ISO_8859_1));
            // The close frame ends reading with EndOfStreamException and closes the client socket.
            assertThrows(EndOfStreamException.class, reader::readText);
            assertTrue(client.isClosed());

            InputStream in = new BufferedInputStream(peer.getInputStream());
            // Marking two bytes lets the header be inspected and then handed whole to Frame.
            in.mark(2);
            // 0x8A is a final pong frame.
            assertEquals(0x8A, in.read());
            // The mask bit sits in the top bit of the second header byte.
            assertTrue((in.read() & 0x80) != 0, "a client masks its frames");
            in.reset();
            var pong = new Frame(in);
            assertEquals(Frame.Kind.PONG, pong.kind());
            assertArrayEquals(new byte[] {5, 6}, pong.getPayload());
        }
    }

    @Test
    void continuationWithoutStartIsRejected() throws Exception {
        try (var server = server(); var client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
                var peer = server.accept()) {
            frame(peer.getOutputStream(), 0x80, new byte[] {1});
            // A final continuation with no message before it is rejected.
            assertThrows(IOException.class, new MessageReader(client)::readText);
        }
    }

    @Test
    void tlsSocketFactoryConnectsPlainAndTls(@TempDir Path dir) throws Exception {
        String store = dir.resolve("test.p12").toString();
        char[] pass = "secret".toCharArray();
        // A self-signed EC key valid for two days. The same store serves as key and trust store,
        // so the client accepts the server's certificate.
        var keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "test", "-keyalg", "EC", "-dname", "CN=localhost", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", store, "-storepass", "secret").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        var keys = KeyStore.getInstance("PKCS12");
        try (var in = new FileInputStream(store)) {
            keys.load(in, pass);
        }
        var kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        var tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        var context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        var factory = new TlsSocketFactory(context.getSocketFactory());

        var loopback = InetAddress.getLoopbackAddress();
        try (var plain = server(); var tls = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 5, loopback)) {
            // The same factory serves both listeners. The TLS flag is set only for the TLS
            // listener.
            for (var listening : new ServerSocket[] {plain, tls}) {
                var sent = async(() -> {
                    try (var accepted = listening.accept()) {
                        accepted.getOutputStream().write(42);
                        // After sending 42 the server reads, and gets -1 once the client closes
                        // its end.
                        return accepted.getInputStream().read();
                    }
                });
                var connection = factory.connect(new InetSocketAddress(loopback, listening.getLocalPort()), listening == tls, 5000, 5000);
                try (var socket = connection.getSocket()) {
                    assertEquals(42, socket.getInputStream().read());
                }
                assertEquals(-1, sent.get(10, TimeUnit.SECONDS));
            }
            // Closing the TLS connection closes the plain socket under it too.
            var connection = factory.connect(new InetSocketAddress(loopback, plain.getLocalPort()), true, 5000, 5000);
            // The plain listener never answers a handshake, so this relies on connect returning
            // before a handshake is done.
            try (var accepted = plain.accept()) {
                accepted.setSoTimeout(5000);
                factory.closeConnection(connection);
                assertEquals(-1, accepted.getInputStream().read());
            }
        }
        int port;
        try (var closed = server()) {
            port = closed.getLocalPort();
        }
        // The listener is already closed, so nothing accepts on the port and connect must throw.
        // Timeouts of -1 are passed here.
        assertThrows(IOException.class, () -> factory.connect(new InetSocketAddress(loopback, port), false, -1, -1));
    }
}
