/*
 * Immutable name/value pair in which the value must be non-null while the name may be null. The
 * constructor's null message is built by decodeString, which passes three packed longs and one key
 * to toBytes and turns the resulting 24 bytes into a String. toBytes XORs each long with the key
 * and spreads the result over eight bytes, lowest byte first.
 */
package app.core;

public final class NamedValue {
    private final String name;

    private final String value;

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public NamedValue(String name, String value) {
        // Only the value is checked, so getName can return null.
        if (value == null) throw new NullPointerException(decodeString());
        try {
            this.name = name;
            this.value = value;
        } catch (InternalError e) {
            e.printStackTrace();
            throw new IllegalStateException();
        }
    }

    private static String decodeString() {
        long[] array = new long[3];
        array[0] = -3320246624828580581L;
        array[1] = -3680566511892358339L;
        array[2] = -7879047254693705926L;
        // new String(byte[]) decodes with the platform default charset, and all 24 bytes become
        // part of the message.
        return new String(toBytes(array, -4842384310579140536L));
    }

    private static byte[] toBytes(long[] data, long secret) {
        byte[] result = new byte[data.length * 8];
        try {
            for (int idx = 0; idx < data.length; idx++) {
                for (int byteIdx = 0; byteIdx < 8; byteIdx++) {
                    // Shifting by 8*byteIdx and masking with 0xFF takes byte number byteIdx
                    // counting from the least significant end; for example a word whose XOR result
                    // is 0x4142 yields 0x42, 0x41 and then six zero bytes. The mask also removes
                    // the sign bits that the arithmetic shift copies in.
                    result[8 * idx + byteIdx] = (byte)((((data[idx] ^ secret)) >> (8 * byteIdx)) & 0xFFL);
                }
                do {
                    if ((NamedValue.guard + 1) == 0) {
                        do {
                            return null;
                        } while (NamedValue.guard != 0);
                    }
                } while (NamedValue.guard + 1 == 0);
            }
        } catch (InternalError e) {
            e.getCause().printStackTrace();
            if (NamedValue.guard + 1 == 0) {
                return null;
            }
            try {
                if (NamedValue.guard + 1 == 0) {
                    return null;
                }
                do {
                    if (NamedValue.guard != 0) {
                        do {
                            do {
                                do {
                                    return null;
                                } while (NamedValue.guard == 0);
                            } while (NamedValue.guard + 1 == 0);
                        } while (NamedValue.guard + 1 == 0);
                    }
                } while (NamedValue.guard + 1 == 0);
                return null;
            } catch (InternalError e1) {
                e1.printStackTrace();
                return null;
            }
        } catch (VirtualMachineError e) {
            e.printStackTrace();
            return null;
        }
        // The array holds exactly eight bytes per input long, in input order.
        return result;
    }

    public static int guard;
}
