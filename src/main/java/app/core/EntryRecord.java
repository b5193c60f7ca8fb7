/*
 * Immutable holder that pairs a source and target Attribute with a label and a SnakeYAML
 * CommentType, and can be built from those four values directly or copied from a BuildConfig's
 * getters. Its toString joins the class name, theme and label with fixed text fragments that each
 * decode helper rebuilds from a long constant through unpackLongs at call time.
 */
package app.core;

import org.yaml.snakeyaml.comments.CommentType;

public class EntryRecord {
    private final Attribute source;
    private final Attribute target;
    private final String label;
    private final CommentType theme;
    public String getLabel() {
        return label;
    }
    public EntryRecord(Attribute source, Attribute target, String label, CommentType theme) {
        this.source = source;
        this.target = target;
        this.label = label;
        this.theme = theme;
    }
    public Attribute getSource() {
        return source;
    }

    public CommentType getTheme() {
        return theme;
    }
    public Attribute getTarget() {
        return target;
    }
    /**
     * Delegates to the main constructor so both construction paths assign the same four final
     * fields; a null c throws NullPointerException on the first getter call.
     */
    public EntryRecord(BuildConfig c) {
        this(c.getSource(), c.getTarget(), c.getLabel(), c.getTheme());
    }

    @Override
	public String toString() {
    	// Every fragment is decoded again on each call, since none is cached in a field.
    	return decodeOpen() + getClass().getName() + decodePrefix() + getTheme() + decodeHeader() + getLabel() + decodeSeparator();
	}

    private static String decodeOpen(){
        long[] s = {3006324087157002021L};
        return new String(unpackLongs(s, 3006324087157002009L), 0, 1);
    }

    private static String decodePrefix(){
        long[] s = {8911253401517598176L};
        return new String(unpackLongs(s, 8905380841338080704L), 0, 7);
    }
    private static String decodeHeader(){
        long[] s = {3261265563480654420L};
        return new String(unpackLongs(s, 1163937151433089656L));
    }
    private static String decodeSeparator(){
        long[] s = {-5128918979747978101L};
        return new String(unpackLongs(s, -5128918979747980638L),0, 2);
    }

    /**
     * XORs each long with key and writes its eight bytes lowest byte first, so n longs give 8n
     * bytes; three of the four callers then keep only a leading slice through the String offset
     * and count, while decodeHeader keeps all eight.
     */
    private static byte[] unpackLongs(long[] s, long key) {
        byte[] res = new byte[8*s.length];
        for (int i = 0; i<s.length; i++) {
            for (int j = 0; j<8; j++){
                // Shifting by 8*j and masking with 0xFF picks byte j: j=0 gives the lowest byte
                // and j=7 the highest.
                res[i*8+j] = (byte)((s[i]^key)>>(8*j) & 0xFF);
            }
        }
        return res;
    }
}
