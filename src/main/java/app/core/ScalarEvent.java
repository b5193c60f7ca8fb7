package app.core;

import org.yaml.snakeyaml.DumperOptions;

/**
 * An event with an anchor, a tag, whether the tag is implicit, and a flow style.
 */
public abstract class ScalarEvent extends Table {
    private final String anchor;
    private final String tag;
    private final boolean implicit;
    private final DumperOptions.FlowStyle flowStyle;

    public ScalarEvent(String anchor, String tag, boolean implicit, Attribute startMark, Attribute endMark,
            DumperOptions.FlowStyle flowStyle) {
        super(startMark, endMark);
        this.anchor = anchor;
        this.tag = tag;
        this.implicit = implicit;
        this.flowStyle = flowStyle;
    }

    @Override
    protected String render() {
        // A null anchor or tag prints as "null", e.g. toString gives "<app.core.X(anchor=null,
        // tag=null, implicit=true, flowStyle=AUTO)>".
        return "anchor=" + anchor + ", tag=" + tag + ", implicit=" + implicit + ", flowStyle=" + flowStyle;
    }
}
