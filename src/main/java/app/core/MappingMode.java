package app.core;

/**
 * The kind of a node in the YAML model.
 */
public enum MappingMode {
    scalar, sequence, mapping, anchor
}
