package app.core;

/**
 * Owns the running launcher: {@link LauncherWindowListener} calls {@link #shutdown()} when the
 * main window is closed.
 */
public class Launcher {

    private final MainFrame frame;

    public Launcher(MainFrame frame) {
        this.frame = frame;
    }

    /**
     * Disposes the main window and ends the program.
     */
    public void shutdown() {
        frame.dispose();
        System.exit(0);
    }
}
