package app.core;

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
    public Flag type() {
        return Flag.FlowSequenceStart;
    }

}
