package app.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import lombok.Generated;
import lombok.NonNull;

public final class StringListHolder {

    private final List<String> items;

    public StringListHolder(@NonNull Index index) {
        if (index == null) {
            throw new NullPointerException(unpack35());
        }
        this.items = new ArrayList<>();
        if (index.lookup(unpack7())) {
            this.items.addAll((Collection) index.getValues().lookup(unpack7()));
        }
    }

    @Generated
    public List<String> getItems() {
        return items;
    }

    @Override
    @Generated
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof StringListHolder)) {
            return false;
        }
        StringListHolder other = (StringListHolder) o;
        List<String> list = getItems();
        List<String> otherList = other.getItems();
        if (list == null ? otherList != null : !list.equals(otherList)) {
            return false;
        }
        return true;
    }

    @Override
    @Generated
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        List<String> list = getItems();
        result = result * PRIME + (list == null ? 43 : list.hashCode());
        return result;
    }

    @Override
    @Generated
    public String toString() {
        return joinParts(String.valueOf(getItems()));
    }

    // Wraps the rendered list between the decoded prefix and suffix.
    private static String joinParts(String s) {
        StringBuilder sb = new StringBuilder();
        sb = sb.append(unpackFull());
        sb = sb.append(s);
        sb = sb.append(unpack1());
        return sb.toString();
    }

    private static String unpack1() {
        long[] m = new long[] {
                2630911139377393109L
        };

        byte[] b = longsToBytes(m, 2630911139377393148L);
        b = Arrays.copyOf(b, 1);
        return new String(b, 0, 1);
    }

    private static String unpack7() {
        long[] m = new long[] {
                7138544979304756218L
        };

        byte[] b = longsToBytes(m, 7166441568683477919L);
        b = Arrays.copyOf(b, 7);
        return new String(b, 0, 7);
    }

    private static String unpackFull() {
        long[] meta = new long[] {
                879847812857982667L,
                1811819208701046507L
        };

        byte[] bytes = longsToBytes(meta, 2612575477004080782L);
        return new String(bytes);
    }

    private static String unpack35() {
        long[] m = new long[] {
                -9027995012977441772L,
                -3682516112607128045L,
                -9031657842696169199L,
                -3682532621471956452L,
                -6717831884636136693L
        };

        byte[] b = longsToBytes(m, -6717831884642699394L);
        b = Arrays.copyOf(b, 35);
        return new String(b, 0, 35);
    }

    // XORs each long with the key and spreads it into 8 little-endian bytes.
    private static byte[] longsToBytes(long[] data, long key) {
        byte[] out = new byte[data.length * 8];
        for (int i = 0; i < data.length; i++) {
            long v = data[i] ^ key;
            for (int j = 0; j < 8; j++) {
                out[i * 8 + j] = (byte) ((v >> (j * 8)) & 0xFF);
            }
        }
        return out;
    }
}
