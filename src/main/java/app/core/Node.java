package app.core;

/**
 * A key node paired with its value node.
 */
public final class Node extends KeyValuePair<Item, Item> {
    /**
     * Key first, then value, as KeyValuePair takes them.
     */
    public Node(Item key, Item value) {
        super(key, value);
    }
}
