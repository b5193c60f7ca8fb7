/*
 * Signals end of stream as an EOFException whose message is rebuilt from packed longs each time an
 * instance is created. decodeMessage waits until initGuard is 0, unpacks four longs through
 * unpackBytes and keeps the first 26 of the 32 bytes.
 */
package app.core;

import java.io.EOFException;
import java.util.Arrays;

@Deprecated
public final class EndOfStreamException extends EOFException
{
    public EndOfStreamException() {
        super(decodeMessage());
    }

    private static final long key = -1700650078479089091L;
    // Guard read by the loops below; they spin while it holds an unexpected value.
    public static int initGuard;

    private static String decodeMessage() {
        final long[] key = new long[4];
        key[0] = 1666304793140526806L;
        key[1] = 1950239498394582005L;
        key[2] = 439067294340413682L;
        key[3] = 8247362016806305764L;
        try {
            while (initGuard != 0) {}
        }
        catch (VirtualMachineError e) {
            e.printStackTrace();
            return null;
        }
        final byte[] raw = EndOfStreamException.unpackBytes(key, 8247362016806280065L);
        // The bytes are turned into text with the platform default charset.
        return new String(Arrays.copyOf(raw, 26), 0, 26);
    }

    /**
     * XORs each long with xorKey and emits its bytes low byte first. For example, a decoded value
     * of 0x41 produces 0x41 followed by seven zero bytes. It returns null while initGuard is -1.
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
