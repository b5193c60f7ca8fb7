package app;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Arrays;

/**
 * Shared palette of colours, geometry constants and encoded string
 * constants.
 *
 * <p>All fields are public static finals. The {@link #unpackBytes} method
 * rebuilds the string constants from XOR-encoded {@code long[]} arrays at
 * runtime.
 */
public final class UiColors {

    // ------------------------------------------------------------------
    // Window & geometry
    // ------------------------------------------------------------------

    /** Window dimensions (width × height). */
    public static final Dimension windowSize = new Dimension(902, 702);

    /** Corner radius. */
    public static final float radius = 10f;

    /** Header height in pixels. */
    public static final int headerHeight = 40;

    /** Row height in pixels. */
    public static final int rowHeight = 30;

    /** Border width. */
    public static final int borderWidth = 5;

    /** Line width. */
    public static final int lineWidth = 5;

    // ------------------------------------------------------------------
    // Colour palette
    // ------------------------------------------------------------------

    /** Near-black background. */
    public static final Color darkBackground = new Color(20, 20, 20);

    /** Primary text colour. */
    public static final Color textColor = Color.WHITE;
    /** Label colour (same as {@link #textColor}). */
    public static final Color labelColor = textColor;

    /** Standard gray. */
    public static final Color grayColor = Color.GRAY;

    /** Semi-transparent white (alpha 80). */
    public static final Color whiteHover = new Color(255, 255, 255, 80);
    /** Semi-transparent white (alpha 64). */
    public static final Color whiteBorder = new Color(255, 255, 255, 64);

    /** Translucent black (alpha 166). */
    public static final Color shadowMedium = new Color(0, 0, 0, 166);
    /** Translucent black (alpha 217). */
    public static final Color shadowStrong = new Color(0, 0, 0, 217);
    /** Translucent black (alpha 166). */
    public static final Color shadowOverlay = new Color(0, 0, 0, 166);

    /** Semi-transparent white (alpha 64). */
    public static final Color whiteFaint = new Color(255, 255, 255, 64);
    /** Faint white (alpha 16). */
    public static final Color whiteSubtle = new Color(255, 255, 255, 16);

    /** Light gray. */
    public static final Color lightGrayColor = Color.LIGHT_GRAY;

    /** Icon colour (pure white). */
    public static final Color iconColor = Color.WHITE;

    /** Dark gray. */
    public static final Color darkGrayColor = Color.DARK_GRAY;
    /** Selection colour (white). */
    public static final Color selectionColor = Color.WHITE;
    /** Hover colour (white). */
    public static final Color hoverColor = Color.WHITE;

    /** Focus colour (white). */
    public static final Color focusColor = Color.WHITE;

    /** Black. */
    public static final Color blackColor = Color.BLACK;

    /** Fully transparent. */
    public static final Color transparent = new Color(0, 0, 0, 0);
    /** Fully transparent. */
    public static final Color clearColor = new Color(0, true);

    /** Accent colour. */
    public static final Color accentColor = new Color(0x24241B);

    /** Warning red. */
    public static final Color warningColor = new Color(0xF52B2B);

    /** Dark accent (same value as {@link #accentColor}). */
    public static final Color accentDark = new Color(0x24241B);

    /** Yellow. */
    public static final Color yellowColor = new Color(0xFFEC00);

    /** Translucent green (alpha 217). */
    public static final Color greenActive = new Color(32, 109, 42, 217);
    /** Translucent green (alpha 153). */
    public static final Color greenTranslucent = new Color(49, 178, 61, 153);

    // ------------------------------------------------------------------
    // Encoded shared strings (XOR-encoded long[])
    // ------------------------------------------------------------------

    /** Six-character string decoded at class initialisation. */
    public static final String decodedSixChars = decodeSixChars();

    /** Eleven-character string decoded at class initialisation. */
    public static final String decodedElevenChars = decodeElevenChars();

    /** String decoded from a single eight-byte word. */
    public static final String decodedEightBytes = decodeEightBytes();

    // ------------------------------------------------------------------
    // XOR-decoding helpers
    // ------------------------------------------------------------------

    /**
     * Decodes an array of XOR-encoded words back into bytes by XOR-ing
     * each word with {@code key} and emitting its eight bytes, lowest first.
     *
     * @param r   the XOR-encoded long array
     * @param key the XOR mask applied when the string was encoded
     * @return the decoded bytes
     */
    private static byte[] unpackBytes(long[] r, final long key) {
        // Eight output bytes per input word, so an empty array gives an empty result. r.length * 8
        // is int arithmetic and wraps for arrays longer than Integer.MAX_VALUE / 8.
        byte[] decoded = new byte[r.length * 8];
        int idx = 0;
        while (idx < r.length) {
            for (int b = 0; b < 8; b++) {
                // Byte b of word idx lands at index idx*8+b, lowest byte first; for example the
                // word 0x0102 gives 0x02, 0x01, then six zero bytes. The mask keeps only the low
                // eight bits after the shift, so the sign bits that the arithmetic shift drags in
                // from a negative word never reach the result. The same key is applied to every
                // word.
                decoded[idx * 8 + b] = (byte) ((r[idx] ^ key) >> (b * 8) & 0xFF);
            }
            idx++;
        }
        return decoded;
    }

    /** Decodes the 11-character string from its long[] encoding. */
    private static String decodeElevenChars() {
        long[] words = new long[2];
        words[0] = 2986362857886058135L;
        words[1] = 513366733797478614L;
        // Two words unpack to 16 bytes; only the first 11 are kept, and the last five are dropped.
        byte[] b1 = unpackBytes(words, 513366733804224166L);
        // The bytes are decoded with the platform default charset, so the char count is 11 only
        // when that charset maps each byte to one char.
        return new String(Arrays.copyOf(b1, 11), 0, 11);
    }

    /** Decodes the 6-character string from its long[] encoding. */
    private static String decodeSixChars() {
        long[] words = new long[1];
        words[0] = -7554162959578582087L;
        // One word unpacks to 8 bytes; only the first 6 are kept.
        byte[] b1 = unpackBytes(words, -7554120277000862772L);
        return new String(Arrays.copyOf(b1, 6), 0, 6);
    }

    /** Decodes the string held in a single encoded word. */
    private static String decodeEightBytes() {
        long[] words = new long[1];
        words[0] = 5529220355653637661L;
        byte[] b1 = unpackBytes(words, 3158655770526446964L);
        return new String(b1);
    }
}
