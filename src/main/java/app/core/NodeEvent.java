package app.core;

/**
 * An event that carries only its two marks.
 */
public abstract class NodeEvent extends Table {
    /**
     * Adds nothing to Table; render stays empty, so toString shows only the class name.
     */
    public NodeEvent(Attribute startMark, Attribute endMark) {
        super(startMark, endMark);
    }
}
