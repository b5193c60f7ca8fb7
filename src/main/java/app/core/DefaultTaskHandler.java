package app.core;

import lombok.extern.log4j.Log4j2;

/**
 * The game was stopped by a signal that ends a process on request (exit code 128 + SIGINT,
 * SIGKILL or SIGTERM): killed from outside or by the launcher's own destroy(), so its end is no
 * crash. It is logged, no dialog is shown, and the launcher stays open.
 */
@Log4j2
public final class DefaultTaskHandler implements TaskHandler {

    @Override
    public boolean verify(RequestContext context) {
        int code = context.getExitCode();
        // 130, 137 and 143: the shell convention of 128 plus the signal number.
        return code == 128 + 2 || code == 128 + 9 || code == 128 + 15;
    }

    @Override
    public Flag launch(RequestContext context, MainFrame mainFrame, Launcher launcher) {
        log.info("The game was stopped by a signal (exit code {})", context.getExitCode());
        // False keeps the launcher open.
        return Flag.ofFalse();
    }
}
