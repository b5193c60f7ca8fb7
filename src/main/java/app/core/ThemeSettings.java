package app.core;

/**
 * The kind of a comment: a blank line, a comment on its own line, or one after a value.
 */
public enum ThemeSettings {
    BLANK_LINE, BLOCK, IN_LINE
}
