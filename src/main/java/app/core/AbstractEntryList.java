/*
 * Base for list-shaped items that carry start and end marks plus a YAML flow style, with
 * subclasses supplying the entries through items(). The flow style must never be null: the
 * constructor and setFlowStyle share one check, which throws NullPointerException with a message
 * rebuilt from masked constants.
 */
package app.core;

import java.util.Arrays;
import java.util.List;

import org.yaml.snakeyaml.DumperOptions;

public abstract class AbstractEntryList<T> extends Item{


    private DumperOptions.FlowStyle flowStyle;

    /**
     * Replaces the end mark given to the constructor, with no null check, unlike setFlowStyle.
     */
    public void setEndMark(Attribute endMark) {
        this.endMark = endMark;
    }

    public AbstractEntryList(TypeName typeName,
                             Attribute startMark,
                             Attribute endMark,
                             DumperOptions.FlowStyle flowStyle
    ) {
        super(typeName, startMark, endMark);
        // Goes through the setter so a null flow style is rejected at construction too.
        this.setFlowStyle(flowStyle);

    }

    // Decodes a message stored as XOR-masked longs.
    private static String decodeString() {
        long[] words = new long[4];
        words[0] = -8834380752200137017L;
        words[1] = -2565369714312278035L;
        words[2] = -7680917952943681565L;
        words[3] = -283292866856677403L;
        byte[] bytes = Arrays.copyOf(decodeBytes(words, -283292867353417087L), 28);
        return new String(bytes, 0, 28);
    }

    /**
     * XORs each long with key and writes its 8 bytes lowest byte first, giving words.length * 8
     * bytes; for four words that is 32, of which decodeString keeps 28.
     */
    private static byte[] decodeBytes(long[] words, long key) {
        byte[] bytes = new byte[words.length * 8];
        for (int i = 0; i < words.length; i++) {
            for (int j = 0; j < 8; j++) {
                bytes[i * 8 + j] = (byte) (int) ((words[i] ^ key) >> j * 8 & 0xffL);
            }
        }
        return bytes;
    }


    public abstract List<T> items();

    public DumperOptions.FlowStyle getFlowStyle() {
        return flowStyle;
    }

    public void setFlowStyle(DumperOptions.FlowStyle flowStyle) {
        if (flowStyle == null) {
            throw new NullPointerException(decodeString());
        }
        this.flowStyle = flowStyle;
    }
}
