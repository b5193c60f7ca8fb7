package app.core;

/**
 * Holds the flow style of the YAML model's collections.
 */
public final class Events {
    private Events() {
    }

    /**
     * How a collection is written: in flow style, in block style, or as the writer chooses.
     */
    public enum Listener {
        FLOW, BLOCK, AUTO
    }
}
