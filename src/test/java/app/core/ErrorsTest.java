package app.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ErrorsTest {

    @Test
    void httpRequestPostsBodyWithHeaderAndFailsOnErrorStatus() throws IOException {
        // Port 0 lets the system choose a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicReference<String> received = new AtomicReference<>();
        server.createContext("/ok", exchange -> {
            received.set(exchange.getRequestMethod() + " "
                         + exchange.getRequestHeaders().getFirst("X-Test") + " "
                         + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = "done".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.createContext("/fail", exchange -> {
            // A length of -1 sends no body, so only the 500 status reaches the client.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            byte[] answer = HttpRequest.create(base + "/ok")
                    .connectTimeout(5_000)
                    .readTimeout(5_000)
                    .method(HttpMethod.POST)
                    .header("X-Test", "yes")
                    .body("{\"k\":1}".getBytes(StandardCharsets.UTF_8))
                    .send()
                    .complete();
            assertEquals("POST yes {\"k\":1}", received.get());
            assertArrayEquals("done".getBytes(StandardCharsets.UTF_8), answer);

            // send does not throw for the 500. The error status only surfaces when complete is
            // called.
            HttpRequest.Response failing = HttpRequest.create(base + "/fail")
                    .method(HttpMethod.POST)
                    .body(new byte[] {1})
                    .send();
            assertThrows(IOException.class, failing::complete);
        } finally {
            server.stop(0);
        }
    }

    @Test
    void retryExecutorRetriesOnIOExceptionAndGivesUpAfterTheAttempts() throws IOException {
        AtomicInteger calls = new AtomicInteger();
        // Two failures and then a success: with 5 attempts allowed, exactly 3 calls happen.
        String result = RetryExecutor.retry(() -> {
            if (calls.incrementAndGet() < 3) {
                throw new IOException("attempt " + calls.get());
            }
            return "ok";
        }, 5, 1L);
        assertEquals("ok", result);
        assertEquals(3, calls.get());

        calls.set(0);
        IOException last = new IOException("last");
        // Every attempt fails. After 4 calls the exception from the last attempt is rethrown as
        // that same object, not one of the earlier ones.
        IOException thrown = assertThrows(IOException.class, () -> RetryExecutor.retry(() -> {
            throw calls.incrementAndGet() < 4 ? new IOException("early") : last;
        }, 4, 1L));
        assertSame(last, thrown);
        assertEquals(4, calls.get());
    }

    @Test
    void reportDataSerialisesWithSingleLetterKeys() {
        Throwable throwable = new IllegalStateException("outer", new IOException("inner"));
        ReportData report = new ReportData(new ReportData.Version(1, 2, 3, "true"),
                                           "kind",
                                           Map.of("tag", "x"),
                                           Map.of("0", "item"),
                                           List.of(new ReportData.StackFrame("C", "m", "F.java", 7)),
                                           ReportData.ThrowableInfo.fromThrowable(throwable));
        JsonObject json = new Gson().toJsonTree(report).getAsJsonObject();

        // The keys and their order are checked exactly: v version, s tags, a extras, A stack
        // frames, e throwable info. The remaining t holds the kind.
        assertEquals("[v, t, s, a, A, e]", json.keySet().toString());
        // The version maps as t prerelease "true", M major 1, m minor 2, b patch 3.
        assertEquals("{\"t\":\"true\",\"M\":1,\"m\":2,\"b\":3}", json.get("v").toString());
        assertEquals("{\"c\":\"C\",\"m\":\"m\",\"f\":\"F.java\",\"l\":7}",
                     json.getAsJsonArray("A").get(0).toString());
        JsonObject exception = json.getAsJsonObject("e");
        assertEquals("[c, m, s, C, S]", exception.keySet().toString());
        // C holds the cause's information, so the inner IOException sits nested under e.
        assertEquals("java.io.IOException", exception.getAsJsonObject("C").get("c").getAsString());
        assertEquals("{\"tag\":\"x\"}", json.get("s").toString());
        assertEquals("{\"0\":\"item\"}", json.get("a").toString());
    }

    private static ErrorDialog showErrorDialog(boolean exitOnClose, JFrame parent) throws Exception {
        UserFacingException error = new UserFacingException("bad input", new IOException("cause"));
        if (exitOnClose) {
            CrashReporter.showErrorDialog(error, "Title", parent);
        } else {
            // The five-argument form with false leaves the parent open when the dialog closes. The
            // three-argument form closes the parent too.
            CrashReporter.showErrorDialog(error, "Title", parent, false, new Object[0]);
        }
        // The dialog appears asynchronously, so this polls up to 100 times, 50 ms apart.
        for (int i = 0; i < 100; i++) {
            SwingUtilities.invokeAndWait(() -> { });
            for (Window window : parent.getOwnedWindows()) {
                if (window instanceof ErrorDialog && window.isShowing()) {
                    return (ErrorDialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no error dialog shown");
    }

    @Test
    void showErrorDialogWithAUserFacingExceptionShowsTheDialogAndClosingItClosesTheParent() throws Exception {
        JFrame parent = new JFrame();
        // DISPOSE_ON_CLOSE makes closing the parent show up as isDisplayable turning false.
        parent.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        SwingUtilities.invokeAndWait(() -> parent.setVisible(true));
        ErrorDialog kept = showErrorDialog(false, parent);
        SwingUtilities.invokeAndWait(() -> kept.dispatchEvent(new WindowEvent(kept, WindowEvent.WINDOW_CLOSING)));
        assertFalse(kept.isDisplayable());
        assertTrue(parent.isDisplayable(), "without exitOnClose the parent stays");

        ErrorDialog dialog = showErrorDialog(true, parent);
        assertEquals("Title", dialog.getTitle());
        // This depends on the dialog layout: the OK button is the first child of the second
        // content component.
        JButton ok = (JButton) ((Container) dialog.getContentPane().getComponent(1)).getComponent(0);
        SwingUtilities.invokeAndWait(ok::doClick);
        assertFalse(dialog.isDisplayable());
        assertFalse(parent.isDisplayable(), "closing the dialog closed its parent");
    }
}
