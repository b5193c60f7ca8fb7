/*
 * Holds one mutable generic key and one value, with Lombok generating accessors, equals, hashCode,
 * a no-argument constructor and an all-argument constructor. toString builds its text from three
 * fixed strings rebuilt at runtime from packed long constants: one before the key, one between key
 * and value, and one after the value.
 */
package app.core;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Deprecated
@Data
@NoArgsConstructor
@AllArgsConstructor
public class KeyValuePair<A, B> {

    /**
     * Key A
     */
    private A key;
    /**
     * Value B
     */
    private B value;

    @Override
    public String toString() {
        // Lombok does not generate a toString when the class already declares one, so this
        // override is what runs; the key and value go through StringBuilder.append, so a null is
        // rendered as the text "null".
        return new StringBuilder()
                .append(KeyValuePair.decodeName())
                .append(getKey())
                .append(KeyValuePair.decodeTag())
                .append(getValue())
                .append(KeyValuePair.decodeSeparator())
                .toString();
    }

    private static String decodeSeparator() {
        long[] w = new long[1];
        w[0] = -3103161544407429609L;
        byte[] b = KeyValuePair.unpackBytes(w, -3103161544407429570L);
        // One long unpacks into eight bytes; only the first byte is kept here.
        b = Arrays.copyOf(b, 1);
        return new String(b, 0, 1);
    }

    /**
     * XORs each long with the mask, then writes its eight bytes lowest-order first, so n longs
     * yield 8n bytes; for example, a masked value of 0x0102 gives b[0]=2, b[1]=1 and zeros after.
     */
    private static byte[] unpackBytes(long[] arr, long xor) {
        byte[] b = new byte[arr.length * 8];
        for (int i = 0; i < arr.length; i++) {
            for (int x = 0; x < 8; x++) {
                b[i * 8 + x] = (byte) ((arr[i] ^ xor) >> (x * 8) & 0xff);
            }
        }
        return b;
    }

    private static String decodeName() {
        long[] w = new long[1];
        w[0] = -6686310461272160189L;
        byte[] b = KeyValuePair.unpackBytes(w, -6699081184916510445L);
        // Keeps seven of the eight unpacked bytes; the String constructor decodes them with the
        // platform default charset.
        b = Arrays.copyOf(b, 7);
        return new String(b, 0, 7);
    }

    private static String decodeTag() {
        long[] w = new long[1];
        w[0] = -3189657957164488772L;
        byte[] b = KeyValuePair.unpackBytes(w, -3189657956541773936L);
        // Keeps the first four bytes and drops the rest.
        b = Arrays.copyOf(b, 4);
        return new String(b, 0, 4);
    }
}
