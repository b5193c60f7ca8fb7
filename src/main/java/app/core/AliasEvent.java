/*
 * Represents a parse event with a required anchor string spanning two Attribute positions; it
 * reports Token.ID.Alias. The constructor passes the span to Node2 and rejects a null anchor with
 * a NullPointerException. That exception's message is rebuilt by decodeNullMessage, which waits
 * until initGuard is 0 and then unpacks stored longs through unpackBytes.
 */
package app.core;

import java.util.Arrays;

import org.yaml.snakeyaml.tokens.Token;

/**
 * An alias event that always holds a non-null anchor and reports Token.ID.Alias.
 */
public final class AliasEvent extends Node2
{
    public AliasEvent(final String anchor, final Attribute start, final Attribute end) {
        super(start, end);
        if (anchor == null) {
            // The message is built only on this failure path, so a non-null anchor never calls
            // decodeNullMessage.
            throw new NullPointerException(decodeNullMessage());
        }
        this.anchor = anchor;
        try {
            // Spins only while initGuard is -1. With the default of 0, the loop exits at once.
            while ((initGuard + 1) == 0) {}
        }
        catch (VirtualMachineError e) {
            e.printStackTrace();
            throw new IllegalStateException();
        }
    }

    private final String anchor;
    // Guard read by the loops below; they spin while it holds an unexpected value.
    public static int initGuard;

    public String getAnchor() { return this.anchor; }

    @Override
    public Token.ID type() {
        return Token.ID.Alias;
    }

    private static String decodeNullMessage() {
        final long[] key = new long[3];
        key[0] = 9076231417894002811L;
        key[1] = 7775468557363505466L;
        key[2] = 1052822041639947390L;
        try {
            while (initGuard != 0) {}
        }
        catch (VirtualMachineError e) {
            e.printStackTrace();
            return null;
        }
        final byte[] raw = AliasEvent.unpackBytes(key, 1052822041639947290L);
        // Three longs unpack to 24 bytes. Only the first 17 form the message, which is decoded
        // with the platform default charset.
        return new String(Arrays.copyOf(raw, 17), 0, 17);
    }

    /**
     * XORs each long with xorKey and writes its 8 bytes least significant first, so n longs yield
     * 8n bytes. For example, k = {0x0201L} with xorKey 0 gives 01, 02, then six zeros. It returns
     * null instead while initGuard is -1.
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
