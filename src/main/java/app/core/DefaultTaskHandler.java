package app.core;

import lombok.extern.log4j.Log4j2;

/**
 * The launcher stopped the game itself (on shutdown), so its end is no crash.
 */
@Log4j2
public final class DefaultTaskHandler implements TaskHandler {

    @Override
    public boolean verify(RequestContext context) {
        return context.isStopped();
    }

    @Override
    public Flag launch(RequestContext context, MainFrame mainFrame, Launcher launcher) {
        log.info("The game was stopped by the launcher (exit code {})", context.getExitCode());
        return Flag.ofFalse();
    }
}
