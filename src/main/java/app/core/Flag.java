/*
 * Immutable boolean holder. ofFalse and ofTrue build new instances, and getFlag returns the same
 * value as flag().
 */
package app.core;

/**
 * Data container wrapping a boolean.
 */

public record Flag(boolean flag) {

    public static Flag ofFalse() {
        return new Flag(false);
    }

    public static Flag ofTrue() {
        return new Flag(true);
    }

    public boolean getFlag() {
        return flag;
    }

    public static int guard = 0;

    public Flag(final boolean flag) {
        this.flag = flag;
    }

}
