package app.core;

import lombok.extern.log4j.Log4j2;

/**
 * Exit code 0 with error output that no earlier handler recognised: the lines are logged as
 * warnings, no dialog is shown, and the launcher may close.
 */
@Log4j2
public final class CommonTaskHandler implements TaskHandler {

    @Override
    public boolean verify(RequestContext context) {
        // Accepts any clean exit, so BasicTaskHandler must be asked before this handler.
        return context.getExitCode() == 0;
    }

    @Override
    public Flag launch(RequestContext context, MainFrame mainFrame, Launcher launcher) {
        context.getMonitor().getErrorLines().forEach(log::warn);
        return Flag.ofTrue();
    }
}
