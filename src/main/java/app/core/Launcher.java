package app.core;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lombok.extern.log4j.Log4j2;

/**
 * Owns the running launcher: {@link #play()} runs the game, whose command line is the program's
 * arguments, and {@link LauncherWindowListener} calls {@link #shutdown()} when the main window is
 * closed.
 */
@Log4j2
public class Launcher {

    private final MainFrame frame;
    private final List<String> command;

    /**
     * Volatile so that shutdown, on whatever thread calls it, sees the process that play set last.
     */
    private volatile Process game;
    // Lines of each stream already shown in the text pane; read and written on the event thread.
    private int shownOutput;
    private int shownErrors;

    /**
     * With no arguments, Play stays disabled: ProcessBuilder cannot start an empty command.
     * Otherwise the single combo entry shows the joined command line with a blank 14x14 icon.
     */
    public Launcher(MainFrame frame, String... command) {
        this.frame = frame;
        this.command = List.of(command);
        if (command.length == 0) {
            frame.textPane.setText("No game to run: start the launcher with the game's command line as its arguments.");
            frame.playButton.setEnabled(false);
        } else {
            frame.comboBox.addItem(new IconEntry(new BufferedImage(14, 14, BufferedImage.TYPE_INT_ARGB),
                    new IconEntry.Descriptor(String.join(" ", command), false)));
        }
    }

    /**
     * Starts the game (on the event thread) and watches it on a thread of its own: its lines go to
     * the text pane as they come, and once it has ended the first handler of
     * {@link ProviderRegistry#providers} whose verify is true judges its end.
     */
    public void play() {
        // Play stays disabled until watch re-enables it, so only one game runs at a time.
        frame.playButton.setEnabled(false);
        frame.textPane.setText("");
        shownOutput = 0;
        shownErrors = 0;
        // Three steps: 0 before start, 1 once the process has started, 2 once it has ended.
        frame.progressBar.setMaximum(2);
        frame.progressBar.setValue(0);
        Process started;
        try {
            started = new ProcessBuilder(command).start();
        } catch (IOException e) {
            // Re-enabled so the user can try again after a failed start.
            frame.playButton.setEnabled(true);
            CrashReporter.showErrorDialog(e, "Could not start the game", frame);
            return;
        }
        game = started;
        frame.progressBar.setValue(1);
        ProcessOutputMonitor monitor = new ProcessOutputMonitor(started);
        // A thread of its own keeps the event thread free while the game runs.
        new Thread(() -> watch(started, monitor), "Game watcher").start();
    }

    private void watch(Process process, ProcessOutputMonitor monitor) {
        try {
            // Polls every 100 ms, pushing new lines to the pane while the process lives.
            while (!process.waitFor(100, TimeUnit.MILLISECONDS)) {
                EventQueueInvoker.invoke(() -> showLines(monitor));
            }
            // Waits on the monitor after the exit, before the last lines are shown and the end is
            // judged.
            monitor.awaitCompletion();
        } catch (InterruptedException e) {
            log.error("Stopped watching the game", e);
            return;
        }
        RequestContext context = new RequestContext(monitor, process.exitValue());
        EventQueueInvoker.invoke(() -> {
            showLines(monitor);
            frame.progressBar.setValue(2);
            frame.playButton.setEnabled(true);
        });
        // This runs on the watcher thread; only the first matching handler runs, and a true flag
        // shuts the launcher down on the event thread.
        ProviderRegistry.providers.stream()
                .filter(handler -> handler.verify(context))
                .findFirst()
                .ifPresent(handler -> {
                    if (handler.launch(context, frame, this).getFlag()) {
                        EventQueueInvoker.invoke(this::shutdown);
                    }
                });
    }

    /**
     * Appends only lines past the shown counts, all new output lines first, then all new error
     * lines. With 3 of 5 output lines shown, 2 are appended.
     */
    private void showLines(ProcessOutputMonitor monitor) {
        List<String> output = monitor.getOutputLines();
        List<String> errors = monitor.getErrorLines();
        if (shownOutput == output.size() && shownErrors == errors.size()) {
            return;
        }
        StringBuilder text = new StringBuilder(frame.textPane.getText());
        while (shownOutput < output.size()) {
            text.append(output.get(shownOutput++)).append('\n');
        }
        while (shownErrors < errors.size()) {
            text.append(errors.get(shownErrors++)).append('\n');
        }
        frame.textPane.setText(text.toString());
    }

    /**
     * Stops a running game, disposes the main window and ends the program.
     */
    public void shutdown() {
        // Read once, so the alive check and destroy act on the same process.
        Process running = game;
        if (running != null && running.isAlive()) {
            running.destroy();
        }
        frame.dispose();
        // Ends the JVM even while the watcher thread is still running.
        System.exit(0);
    }
}
