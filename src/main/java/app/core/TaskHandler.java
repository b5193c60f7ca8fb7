package app.core;

/**
 * Judges how the game ended: the Launcher hands the ended game to the first handler of
 * {@link ProviderRegistry#providers} whose {@link #verify} is true.
 */
public interface TaskHandler {

    /**
     * Handlers are asked in registry order, so an earlier handler that answers true hides any
     * later one that would also match.
     */
    boolean verify(RequestContext context);

    /**
     * Acts on the ended game; a true flag tells the launcher that its work is done and it closes.
     */
    Flag launch(RequestContext context, MainFrame mainFrame, Launcher launcher);
}
