package app.core;

/**
 * The catch-all for a failed game (non-zero exit code): shows an {@link ErrorDialog} with the exit
 * code and the error output, built on the Swing event thread.
 */
public final class EdtLauncher implements TaskHandler {

    @Override
    public boolean verify(RequestContext context) {
        // This also accepts 130, 137 and 143, so DefaultTaskHandler must be asked before this
        // handler.
        return context.getExitCode() != 0;
    }

    @Override
    public Flag launch(RequestContext context, MainFrame mainFrame, Launcher launcher) {
        String message = "The game exited with code " + context.getExitCode() + ".\n\n"
                + String.join("\n", context.getMonitor().getErrorLines());
        // Swing components must be built on the event thread, and launch may be called from
        // another one.
        EventQueueInvoker.invoke(() -> new ErrorDialog(mainFrame, "The game ended with an error", message));
        return Flag.ofFalse();
    }
}
