package app.core;

import org.yaml.snakeyaml.tokens.Token;

/**
 * Holds a tag that is not checked for null. Reports Token.ID.Tag.
 */
public final class TaggedEvent extends Node2
{
    public TaggedEvent(final NamedValue tag, final Attribute start, final Attribute end) {
        super(start, end);
        this.tag = tag;
        try {
            // Only InternalError is turned into IllegalStateException here. Other
            // VirtualMachineErrors propagate.
            while (TaggedEvent.initGuard != 0) {}
        }
        catch (InternalError e) {
            e.printStackTrace();
            throw new IllegalStateException();
        }
    }

    private final NamedValue tag;
    // Guard read by the constructor; it spins while the guard is set.
    public static int initGuard;

    public NamedValue getTag() { return this.tag; }

    @Override
    public Token.ID type() {
        return Token.ID.Tag;
    }
}
