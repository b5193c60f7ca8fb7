package app.core;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Percent-escapes, as UTF-8 bytes, every character other than ASCII letters, digits and the given
 * safe characters; a space becomes '+' when plusForSpace is set.
 */
public class StringTransformer extends Escaper implements Transformer {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Covers ASCII only; every code point of 128 or more is escaped.
     */
    private final boolean[] safe = new boolean[128];
    private final boolean plusForSpace;

    public StringTransformer(String safeChars, boolean plusForSpace) {
        for (char c = '0'; c <= '9'; c++) safe[c] = true;
        for (char c = 'a'; c <= 'z'; c++) safe[c] = true;
        for (char c = 'A'; c <= 'Z'; c++) safe[c] = true;
        for (int i = 0; i < safeChars.length(); i++) {
            // Safe characters at or above 128 are ignored, so they are still escaped.
            if (safeChars.charAt(i) < 128) safe[safeChars.charAt(i)] = true;
        }
        this.plusForSpace = plusForSpace;
    }

    @Override
    public char[] escape(int codePoint) {
        // Null leaves the code point as it is.
        if (codePoint < 128 && safe[codePoint]) {
            return null;
        }
        // Checked after the safe table, so a space listed in safeChars stays a space.
        if (plusForSpace && codePoint == ' ') {
            return new char[] {'+'};
        }
        // Three chars per UTF-8 byte: 'é' is C3 A9, giving "%C3%A9"; '€' has 3 bytes, giving 9
        // chars. Supplementary code points are turned into their surrogate pair first.
        byte[] bytes = new String(Character.toChars(codePoint)).getBytes(StandardCharsets.UTF_8);
        char[] out = new char[bytes.length * 3];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 3] = '%';
            // Bytes are signed, so the mask is needed: (byte) 0xC3 is -61, -61 >> 4 is -4, and -4
            // & 0xF is 0xC.
            out[i * 3 + 1] = HEX[(bytes[i] >> 4) & 0xF];
            out[i * 3 + 2] = HEX[bytes[i] & 0xF];
        }
        return out;
    }

    @Override
    public int skipSafeChars(CharSequence seq, int start, int end) {
        int i = start;
        // Stops at the first char that needs escaping; a space stops it even with plusForSpace.
        while (i < end && seq.charAt(i) < 128 && safe[seq.charAt(i)]) {
            i++;
        }
        return i;
    }

    @Override
    public String transform(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        try {
            // Escaping happens as the text passes through the wrapper. StringBuilder never throws
            // IOException; the catch is there only because Appendable declares it.
            transform(sb).append(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return sb.toString();
    }

    @Override
    public Appendable transform(Appendable buffer) {
        return new EscapingAppendable(this, buffer);
    }
}
