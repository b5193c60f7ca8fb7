/*
 * Publishes one constant read from a JVM system property, with a fallback when the property is
 * unset. Both the property key and the fallback are rebuilt at class load from long arrays XORed
 * with a fixed key through unpackBytes.
 */
package app.core;

import java.util.Arrays;

public final class SystemProperty {

    public static int counter;

    private static String decodeDefault() {
        long[] rawParts = new long[]{6798178369589949858L, 1158742535862760378L, 1321440505450475455L, 8176497630005898405L};
        // Four longs unpack to 32 bytes, and only the first 26 become the default string.
        byte[] rawDefault = unpackBytes(rawParts, 8176497630005903818L);
        return new String(Arrays.copyOf(rawDefault, 26), 0, 26);
    }

    // XORs each value with the key and splits it into eight bytes, lowest byte first
    private static byte[] unpackBytes(long[] raw, long key) {
        byte[] out = new byte[raw.length * 8];
        int index = 0;
        for (long value : raw) {
            for (int shift = 0; shift < 8; shift++) {
                out[index * 8 + shift] = (byte) ((value ^ key) >> (shift * 8) & 0xff);
            }
            index++;
        }
        return out;
    }


    private static String decodeKey() {
        long[] rawParts = new long[]{4828317535408564054L, 5571433284199974980L, 3127709622950307197L};
        byte[] rawKey = unpackBytes(rawParts, 3127709623742064140L);
        // Three longs give 24 bytes, and the key string is the first 20 of them.
        return new String(Arrays.copyOf(rawKey, 20), 0, 20);
    }

    /**
     * Set once during class initialisation, so a later change to the system property does not
     * reach this field.
     */
    public static final String reportBaseUrl = System
            .getProperty(decodeKey(), decodeDefault());

}
