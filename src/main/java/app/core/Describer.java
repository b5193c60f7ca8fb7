/*
 * Builds description strings from a KeySource's key, its owner's section label and an event,
 * framed by fixed text fragments. Each fragment method XORs stored longs with a key through
 * decodeBytes, truncates the bytes and makes a String with the platform default charset. describe
 * adds a class's simple name and, for a non-null value, the value's class name;
 * describeWithElements adds the collection's string form.
 */
package app.core;

import java.util.Arrays;
import java.util.Collection;

@Deprecated
public interface Describer {
    public default String describeWithElements(KeySource ks, Class<?> cls, Object event, Object value, Collection<?> elems) {
        StringBuilder psb = new StringBuilder();
        psb = psb.append(ks.getKey());
        // psb still holds the key, so prefix is key, then section label, then event.
        String prefix = psb.append(ks.getOwner().getSection().label).append(event).toString();
        psb = new StringBuilder();
        // elems is appended through its toString form.
        psb.append(decodeThird()).append(prefix).append(decodeFourth()).append(elems);
        return psb.toString();
    }

    private static String decodeFirst()
    {
        long[] allLongs = {6331700030619012081L};
        byte[] tooBytes = decodeBytes(allLongs, 6331700031150893777L);
        // The eight bytes from one long are cut to the first four.
        tooBytes = Arrays.copyOf(tooBytes, 4);
        return new String(tooBytes, 0, 4);
    }

    // XORs every long with the key and unpacks it into eight bytes, lowest byte first
    private static byte[] decodeBytes(long[] ary, long xor)
    {
        byte[] b = new byte[ary.length * 8];
        for (int i = 0; i < ary.length; ++i)
        {
            for (int j = 0; j < 8; ++j)
            {
                // Masking with 0xFF keeps only the shifted byte, so sign extension from >> has no
                // effect; for example 0x0102 with key 0 gives bytes 02, 01, then six zeros.
                b[(i * 8) + j] = (byte) (((ary[i] ^ xor) >> (j * 8)) & 0xFF);
            }
        }
        return b;
    }

    public default String describe(KeySource ks, Class<?> cls, Object event, Object value)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(ks.getKey()).append(ks.getOwner().getSection().label).append(event);
        String field = sb.toString();
        StringBuilder psb = new StringBuilder().append(decodeFifth());

        psb = psb.append(cls.getSimpleName()).append(decodeFirst()).append(field);
        String result = psb.toString();
        if (value != null)
        {
            // Only the runtime class name of value is added, not its contents.
            result = result + decodeSecond() + value.getClass().getSimpleName();
        }
        return result;
    }

    private static String decodeSecond()
    {
        long[] allLongs = {-4248314671195340158L, -1991520896148301886L, -3450400246670751766L, -2949939907292494133L, -6594162499967950194L};
        byte[] tooBytes = decodeBytes(allLongs, -6594162499967950162L);
        // Five longs give 40 bytes, of which only the first 33 form the string.
        tooBytes = Arrays.copyOf(tooBytes, 33);
        return new String(tooBytes, 0, 33);
    }

    private static String decodeThird() {
        long[] allLongs = {-933242524559174L, -8386389297208893748L};
        byte[] tooBytes = decodeBytes(allLongs, -8386389297208886804L);
        tooBytes = Arrays.copyOf(tooBytes, 10);
        return new String(tooBytes, 0, 10);
    }

    private static String decodeFourth() {
        long[] allLongs = {9211012289221633533L, 8906786312851432895L, 2158458506892346874L};
        byte[] tooBytes = decodeBytes(allLongs, 2158458506892346842L);
        tooBytes = Arrays.copyOf(tooBytes, 17);
        return new String(tooBytes, 0, 17);
    }

    private static String decodeFifth() {
        long[] allLongs = {-3835210585269005331L, -4502604170265092728L, -5871698469550470194L};
        byte[] tooBytes = decodeBytes(allLongs, -5862582626798703704L);
        tooBytes = Arrays.copyOf(tooBytes, 23);
        return new String(tooBytes, 0, 23);
    }
}
