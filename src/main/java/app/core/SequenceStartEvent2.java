package app.core;

import org.yaml.snakeyaml.tokens.Token;

/**
 * Event marking the start of a flow sequence.
 */
public final class SequenceStartEvent2 extends Node2 {

    public SequenceStartEvent2(Attribute startMark, Attribute endMark) {
        super( startMark, endMark );
    }

    /**
     * Always reports FlowSequenceStart, whatever attributes were passed.
     */
    @Override
    public Token.ID type() {
        return Token.ID.FlowSequenceStart;
    }

}
