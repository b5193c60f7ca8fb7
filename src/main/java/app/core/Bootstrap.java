package app.core;

import java.io.File;

import javax.swing.SwingUtilities;

import lombok.extern.log4j.Log4j2;

/**
 * Starts the launcher: hands uncaught throwables to {@link CrashReporter#logThrowable}, makes sure
 * the data directory exists, then opens the main window on the Swing event thread.
 */
@Log4j2
public final class Bootstrap {

    private Bootstrap() {}

    public static void main(String[] args) {
        // Set first so a throwable from anything below, the window setup included, still reaches
        // the crash log.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> CrashReporter.logThrowable(throwable));
        File dataDir = DataDirLocator.getDataDir();
        // Checking isDirectory first keeps an existing directory from counting as a failure, since
        // mkdirs returns false for it. A failure is only logged and startup goes on.
        if (!dataDir.isDirectory() && !dataDir.mkdirs()) {
            log.error("Could not create the data directory");
        }
        SwingUtilities.invokeLater(() -> {
            MainFrame frame = new MainFrame();
            // The launcher is set before the listener is added and the frame is shown, so window
            // events never see it unset.
            frame.launcher = new Launcher(frame, args);
            frame.addWindowListener(new LauncherWindowListener(frame));
            frame.setVisible(true);
        });
    }
}
