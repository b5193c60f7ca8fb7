package app.core;

import lombok.Getter;

import org.yaml.snakeyaml.nodes.NodeId;

/**
 * Base of the YAML model's nodes: a type name, the class the node stands for, and its marks.
 */
public abstract class Item {
    @Getter
    private final TypeName name;
    @Getter
    private final Attribute startMark;
    protected Attribute endMark;
    protected boolean active;
    /**
     * Defaults to Object until setType narrows it.
     */
    private Class<?> type = Object.class;

    public Item(TypeName name, Attribute startMark, Attribute endMark) {
        this.name = name;
        this.startMark = startMark;
        this.endMark = endMark;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public Attribute getEndMark() {
        return endMark;
    }

    /**
     * The kind of this node.
     */
    public abstract NodeId getMode();
}
