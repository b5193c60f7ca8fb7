/*
 * Wraps an I/O failure with a message and a cause, and rejects null for either one; the text for
 * each rejection is rebuilt at run time from packed long words by the unpacking helper.
 */
package app.core;

import java.io.IOException;

import lombok.NonNull;

/** Specialization of IOException.
  */
public final class UserFacingException extends IOException {


    public UserFacingException(@NonNull String message, @NonNull Throwable cause) {
        super(message, cause);

        // The super call runs first, so a null message or cause is only caught after construction
        // has started, and it ends in a NullPointerException.
        if (message == null)
            throw new NullPointerException(nullFirstArgMessage());
        if (cause == null)
            throw new NullPointerException(nullSecondArgMessage());
    }

    // -- Messages --

    // Message for a null message argument.
    private static String nullFirstArgMessage() {
        // Five words unpack to 40 bytes, but only the first 38 become the string, using the
        // platform default charset.
        return new String(unpackBytes(new long[]{
            -4741229895969110044L, -342887616676392480L, -1497290159181151507L, -615067270361674011L, -7037209173518335238L},
            -7037257155468074359L), 0, 38);
    }

    // Message for a null cause argument.
    private static String nullSecondArgMessage() {
        return new String(unpackBytes(new long[]{
            -7274060541413110390L, -4035192881341349431L, -8932875079952776313L, -4028732378617557303L, -1701102683802576505L},
            -1701102683205161751L), 0, 36);
    }

    // Unmasks each word and splits it into bytes, lowest byte first.
    private static byte[] unpackBytes(long[] words, long obfuscationMask) {
        // Each long holds 8 bytes, so five words give 40 bytes.
        final byte[] unpackedBytes = new byte[words.length * 8];
        for (int i = 0; i < words.length; i++)
            for (int j = 0; j < 8; j++) {
                final long nextWord = words[i] ^ obfuscationMask;
                // The shift takes the lowest byte first; for example, j=1 takes bits 8 to 15.
                unpackedBytes[i * 8 + j] = (byte)((nextWord >> (j * 8)) & 0xFFL);
            }
        return unpackedBytes;
    }
}
