package app.core;

import java.util.HexFormat;

public final class HexUtils {
    private HexUtils() {
    }

    /**
     * Two lower-case hex digits per byte.
     */
    public static String toHex(byte[] bytes) {
        // For example, {0x0A, (byte) 0xFF} gives "0aff".
        return HexFormat.of().formatHex(bytes);
    }
}
