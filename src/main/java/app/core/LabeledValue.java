/*
 * Abstract base for Table spans that carry a label. render returns a fixed prefix, rebuilt from
 * one packed long, followed by the label. Both render and decodeDefault wait until initGuard is 0,
 * and unpackBytes returns null while it is -1.
 */
package app.core;

import java.util.Arrays;

public abstract class LabeledValue extends Table
{
    private final String label;
    // Guard read by the loops below; they spin while it holds an unexpected value.
    public static int initGuard;

    /**
     * The label is stored without a null check. A null label renders as the text null, because
     * StringBuilder.append(String) appends that for null.
     */
    public LabeledValue(final String label, final Attribute start, final Attribute end) {
        super(start, end);
        this.label = label;
        try {
            // Spins only while initGuard is -1.
            while ((initGuard + 1) == 0) {}
        }
        catch (VirtualMachineError e) {
            e.printStackTrace();
            throw new IllegalStateException();
        }
    }

    public String getLabel() { return this.label; }

    @Override
    protected String render() {
        StringBuilder sb = new StringBuilder();
        // The prefix goes first, so a label of x yields the decoded prefix immediately followed by
        // x, with no separator.
        sb = sb.append(decodeDefault());
        sb = sb.append(this.label);
        try {
            while (LabeledValue.initGuard != 0) {}
        }
        catch (VirtualMachineError e) {
            e.printStackTrace();
            return null;
        }
        return sb.toString();
    }

    private static String decodeDefault() {
        final long[] key = new long[1];
        key[0] = -6444333861729530031L;
        try {
            while (LabeledValue.initGuard != 0) {}
        }
        catch (VirtualMachineError e) {
            e.printStackTrace();
            return null;
        }
        final byte[] raw = LabeledValue.unpackBytes(key, -6436679537035812560L);
        // One long gives 8 bytes, and only the first 7 are kept.
        return new String(Arrays.copyOf(raw, 7), 0, 7);
    }

    /**
     * Each long is XORed with xorKey and split into 8 bytes, least significant first.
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
}
