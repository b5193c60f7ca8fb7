package app.core;

/**
 * Escapes text code point by code point; {@link EscapingAppendable} drives it.
 */
public abstract class Escaper {

    /**
     * Returns the replacement chars for the code point, or null to keep it as it is.
     */
    public abstract char[] escape(int codePoint);

    /**
     * Returns the index of the first char from start that must be escaped, or end if none.
     */
    public abstract int skipSafeChars(CharSequence seq, int start, int end);

    /**
     * Returns the code point at index, or the negated high surrogate when one ends the input.
     */
    public static int codePointAt(CharSequence seq, int index, int end) {
        char c = seq.charAt(index);
        if (!Character.isSurrogate(c)) {
            return c;
        }
        if (Character.isHighSurrogate(c)) {
            // A high surrogate at the end of the input is returned negated. Every valid code point
            // is at least zero, so a negative result can only mean "need more input".
            if (index + 1 == end) {
                return -c;
            }
            char low = seq.charAt(index + 1);
            if (Character.isLowSurrogate(low)) {
                return Character.toCodePoint(c, low);
            }
        }
        // Reached for a lone low surrogate, or a high surrogate followed by something other than a
        // low one.
        throw new IllegalArgumentException("Unpaired surrogate at index " + index);
    }
}
