package app.core;

import lombok.Getter;

/**
 * A key node paired with its value node.
 */
@Getter
public final class Node {
    private final Item key;
    private final Item value;

    public Node(Item key, Item value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return "<" + getClass().getName() + " key=" + key + "; value=" + value + ">";
    }
}
