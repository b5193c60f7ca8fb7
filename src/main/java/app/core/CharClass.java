package app.core;

/**
 * Classes of code points that the source marks look for.
 */
public enum CharClass {
    /**
     * NUL and the line breaks, where a mark's line ends.
     */
    BOUNDARY("\0\r\n\u0085\u2028\u2029");

    private final String chars;

    CharClass(String chars) {
        this.chars = chars;
    }

    public boolean matches(int c) {
        // Every listed char is in the BMP, so a supplementary code point never matches.
        return chars.indexOf(c) >= 0;
    }
}
