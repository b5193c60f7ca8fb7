/*
 * Resolves the directory returned by getDataDir, once, when the class is initialized. The static
 * block reads a system property named by decodeProperty and joins its value with the child name
 * from decodeSubdir. It then reads a second property named by decodeHomeKey; if that property is
 * set, its value becomes the directory instead. Each decode helper waits for initGuard to be 0 and
 * rebuilds its string through unpackBytes.
 */
package app.core;

import java.io.File;
import java.util.Arrays;

public final class DataDirLocator
{
    public DataDirLocator() {}


    // Guard read by the loops below; they spin while it holds an unexpected value.
    public static int initGuard;

    /**
     * Returns the value fixed by the static initializer, so property changes made after the class
     * loads are not seen. It is null if initialization left the block before the first assignment.
     */
    public static File getDataDir() { return dataDir; }

    private static String decodeProperty() {
        final long[] key = new long[2];
        key[0] = -8858627855390640098L;
        key[1] = -1702153087798867186L;
        try {
            while (initGuard != 0) {}
        }
        catch (VirtualMachineError e) {
            e.printStackTrace();
            return null;
        }
        final byte[] raw = DataDirLocator.unpackBytes(key, -1702153087798867093L);
        // Two longs unpack to 16 bytes. The first 9 form the property name.
        return new String(Arrays.copyOf(raw, 9), 0, 9);
    }

    private static File dataDir;

    private static String decodeHomeKey() {
        final long[] key = new long[3];
        key[0] = -7922342780571353544L;
        key[1] = -4538186882016495069L;
        key[2] = -6396119323257079287L;
        try {
            while (initGuard != 0) {}
        }
        catch (VirtualMachineError e) {
            e.printStackTrace();
            return null;
        }
        final byte[] raw = DataDirLocator.unpackBytes(key, -6396119321778090430L);
        // Three longs give 24 bytes, of which 20 are kept.
        return new String(Arrays.copyOf(raw, 20), 0, 20);
    }

    /**
     * Each long is XORed with xorKey and written least significant byte first, giving 8 bytes per
     * long. The method returns null while initGuard is -1.
     */
    private static byte[] unpackBytes(final long[] k, final long xorKey) {
        final byte[] dst = new byte[k.length * 8];
        for (int fi = 0; fi < k.length; ++fi) {
            for (int byteIdx = 0; byteIdx < 8; ++byteIdx) {
                long decoded = k[fi] ^ xorKey;
                final long shifted = decoded >> byteIdx * 8;
                dst[fi * 8 + byteIdx] = (byte)(shifted & 0xFFL);
                try {
                    int g = initGuard + 1;
                    if (g == 0)
                        return null;
                }
                catch (VirtualMachineError e) {
                    e.printStackTrace();
                    return null;
                }
            }
            try {
                int g = initGuard + 1;
                if (g == 0)
                    return null;
            }
            catch (VirtualMachineError e) {
                e.printStackTrace();
                return null;
            }
        }
        return dst;
    }

    private static String decodeSubdir() {
        final long[] key = new long[2];
        key[0] = 3799703601906429392L;
        key[1] = 6387884726136055967L;
        try {
            while (initGuard != 0) {}
        }
        catch (VirtualMachineError e) {
            e.printStackTrace();
            return null;
        }
        final byte[] raw = DataDirLocator.unpackBytes(key, 6400800585554451966L);
        // Keeps 15 of the 16 unpacked bytes.
        return new String(Arrays.copyOf(raw, 15), 0, 15);
    }

    static {
        locate:
        {
            String propertyKey = decodeProperty();
            String propertyValue;
            while (true) {
                // When initGuard is anything but -1, the check below breaks after one lookup. Only
                // a guard of -1 feeds the value back in as the next key.
                propertyValue = System.getProperty(propertyKey);
                try {
                    if ((initGuard + 1) != 0)
                        break;
                }
                catch (VirtualMachineError e) {
                    e.printStackTrace();
                    break locate;
                }
                propertyKey = propertyValue;
            }
            // If the property is unset, propertyValue is null, and File(String, String) then uses
            // the child name alone, relative to the working directory.
            DataDirLocator.dataDir = new File(propertyValue, decodeSubdir());
            // A second property, when set, replaces the default location.
            String homeKey = decodeHomeKey();
            String homeValue;
            while (true) {
                // Uses the same single-lookup pattern as the first property.
                homeValue = System.getProperty(homeKey);
                try {
                    if ((initGuard + 1) != 0)
                        break;
                }
                catch (VirtualMachineError e) {
                    e.printStackTrace();
                    break locate;
                }
                homeKey = homeValue;
            }
            // Runs its body once for a non-null value, because the guard check breaks out. A null
            // value leaves the subdirectory default in place.
            while (homeValue != null) {
                DataDirLocator.dataDir = new File(homeValue);
                try {
                    if ((initGuard + 1) != 0)
                        break;
                }
                catch (VirtualMachineError e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }
}
