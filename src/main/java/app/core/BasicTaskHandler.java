package app.core;

import lombok.extern.log4j.Log4j2;

/**
 * A clean exit: code 0 and no error output. Nothing to show, and the launcher may close.
 */
@Log4j2
public final class BasicTaskHandler implements TaskHandler {

    @Override
    public boolean verify(RequestContext context) {
        // Every context this accepts, CommonTaskHandler accepts too, so this handler must be asked
        // first or a clean exit is logged as warnings.
        return context.getExitCode() == 0 && context.getMonitor().getErrorLines().isEmpty();
    }

    @Override
    public Flag launch(RequestContext context, MainFrame mainFrame, Launcher launcher) {
        log.info("The game exited normally");
        // True lets the launcher close.
        return Flag.ofTrue();
    }
}
