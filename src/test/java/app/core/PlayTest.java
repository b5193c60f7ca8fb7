package app.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlayTest {

    private static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();

    private MainFrame frame;

    @BeforeEach
    void open() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame = new MainFrame());
    }

    @AfterEach
    void dispose() throws Exception {
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    private void play(CountDownLatch shutDown, String... gameArgs) throws Exception {
        String[] command = new String[gameArgs.length + 2];
        command[0] = JAVA;
        // A single source file is run straight by the java launcher, resolved from the working
        // directory.
        command[1] = "stubs/GameStandIn.java";
        System.arraycopy(gameArgs, 0, command, 2, gameArgs.length);
        SwingUtilities.invokeAndWait(() -> {
            // shutdown only counts down here, so the test can see whether the launcher would have
            // closed.
            frame.launcher = new Launcher(frame, command) {
                @Override
                public void shutdown() {
                    shutDown.countDown();
                }
            };
            frame.playButton.doClick();
            // The button is disabled while the game runs. This is checked on the EDT right after
            // the click.
            assertFalse(frame.playButton.isEnabled());
        });
    }

    @Test
    void playRunsTheGameShowsItsLinesAndTheCatchAllShowsAFailedEnd() throws Exception {
        CountDownLatch shutDown = new CountDownLatch(1);
        play(shutDown, "-out", "world loaded", "-err", "renderer broke", "-exit", "3");
        ErrorDialog dialog = null;
        // Polls up to 300 times 100 ms, about 30 seconds, for the dialog to appear.
        for (int i = 0; i < 300 && dialog == null; i++) {
            Thread.sleep(100);
            dialog = (ErrorDialog) Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof ErrorDialog && w.isShowing()).findFirst().orElse(null);
        }
        assertTrue(dialog != null, "the catch-all's dialog shows");
        assertEquals(frame, dialog.getOwner());
        // The message sits in a text area inside the dialog's first component, a scroll pane.
        String message = ((JTextArea) ((JScrollPane) dialog.getContentPane().getComponent(0))
                .getViewport().getView()).getText();
        assertTrue(message.contains("code 3") && message.contains("renderer broke"), message);
        SwingUtilities.invokeAndWait(() -> {
            // Both output streams land in the text pane, one line each.
            assertEquals("world loaded\nrenderer broke\n", frame.textPane.getText());
            assertTrue(frame.playButton.isEnabled());
        });
        assertEquals(1, shutDown.getCount(), "a failed game leaves the launcher open");
    }

    @Test
    void aCleanExitLetsTheLauncherClose() throws Exception {
        CountDownLatch shutDown = new CountDownLatch(1);
        play(shutDown, "-out", "bye");
        assertTrue(shutDown.await(30, TimeUnit.SECONDS));
    }

    @Test
    void withoutArgumentsTheWindowSaysThereIsNoGame() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            new Launcher(frame);
            assertTrue(frame.textPane.getText().startsWith("No game to run"));
            assertFalse(frame.playButton.isEnabled());
            assertEquals(0, frame.comboBox.getItemCount());
        });
    }

    // A real process run through sh, watched as the Launcher watches the game.
    private static RequestContext context(String script) throws Exception {
        // The monitor must finish reading output before waitFor, so the context holds the whole
        // output and the exit code.
        Process process = new ProcessBuilder("sh", "-c", script).start();
        ProcessOutputMonitor monitor = new ProcessOutputMonitor(process);
        monitor.awaitCompletion();
        return new RequestContext(monitor, process.waitFor());
    }

    private static TaskHandler chosen(RequestContext context) {
        // Registry order decides: the first handler that accepts the context is used.
        return ProviderRegistry.providers.stream().filter(h -> h.verify(context)).findFirst().orElseThrow();
    }

    @Test
    void theFirstHandlerThatRecognisesTheEndIsChosen() throws Exception {
        RequestContext clean = context("exit 0");
        RequestContext warned = context("echo w >&2");
        // The shell ends itself by a signal instead of exiting.
        RequestContext stopped = context("kill -TERM $$");
        assertInstanceOf(BasicTaskHandler.class, chosen(clean));
        assertInstanceOf(DefaultTaskHandler.class, chosen(stopped));
        assertInstanceOf(CommonTaskHandler.class, chosen(warned));

        // Each handler checks its own end condition only. A signal-killed run is not one the
        // warning handler accepts.
        assertFalse(new CommonTaskHandler().verify(stopped));
        assertFalse(new EdtLauncher().verify(clean));
    }

    @Test
    void aPipeThatFailsToReadEndsTheMonitor() throws Exception {
        Process process = new ProcessBuilder("sh", "-c", "echo out").start();
        // Closing stdout first makes the monitor's reads fail. The monitor must still finish.
        process.getInputStream().close();
        ProcessOutputMonitor monitor = new ProcessOutputMonitor(process);
        assertTimeoutPreemptively(Duration.ofSeconds(10), monitor::awaitCompletion);
    }

    @Test
    void lineReaderEndsWithEofAndKeepsALastLineWithoutABreakOnlyWhenAllowed() throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        InputStream in = new ByteArrayInputStream("one\r\ntwo\nlast".getBytes(StandardCharsets.UTF_8));
        // The CR of a CRLF ending is dropped along with the LF.
        assertEquals("one", LineReader.readLine(in, true, buffer));
        assertEquals("two", LineReader.readLine(in, true, buffer));
        // With true, a last line without a break is returned, and only the next call hits EOF.
        assertEquals("last", LineReader.readLine(in, true, buffer));
        assertThrows(EOFException.class, () -> LineReader.readLine(in, true, buffer));

        InputStream cut = new ByteArrayInputStream("a\nb".getBytes(StandardCharsets.UTF_8));
        assertEquals("a", LineReader.readLine(cut, false, buffer));
        // With false, the unterminated "b" is not returned and the read ends in EOFException.
        assertThrows(EOFException.class, () -> LineReader.readLine(cut, false, buffer));
    }
}
