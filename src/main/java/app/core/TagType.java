package app.core;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The value types of CompoundTag and WeightedList. The ordinal is the type byte written before
 * each entry, so END (0) is the byte that ends a compound.
 */
@Deprecated
public enum TagType {
    /**
     * The ordinal is the byte written to the stream. Reordering the constants changes what
     * existing data decodes to, so new constants go at the end.
     */
    END(Void.class),
    BYTE(Byte.class),
    SHORT(Short.class),
    INT(Integer.class),
    LONG(Long.class),
    FLOAT(Float.class),
    DOUBLE(Double.class),
    BYTE_ARRAY(byte[].class),
    STRING(String.class),
    LIST(WeightedList.class),
    COMPOUND(CompoundTag.class),
    INT_ARRAY(int[].class);

    private final Class<?> valueClass;

    TagType(Class<?> valueClass) {
        this.valueClass = valueClass;
    }

    /**
     * The first match in declaration order wins. Only Void is assignable to Void.class, and a
     * primitive class such as int.class matches no constant and throws.
     */
    public static TagType of(Class<?> type) {
        for (TagType tagType : values()) {
            if (tagType.valueClass.isAssignableFrom(type)) {
                return tagType;
            }
        }
        throw new IllegalArgumentException("No tag type holds " + type.getName());
    }

    /**
     * Null is rejected here, before getClass.
     */
    public static TagType of(Object value) {
        if (value == null) {
            throw new IllegalArgumentException("No tag type holds null");
        }
        return of(value.getClass());
    }

    public static TagType typeOf(Object value) {
        return of(value);
    }

    /**
     * The value's size in bytes: the width of a number, the bytes of an array or of a string in
     * UTF-8, and the getLength of a nested tag or list. Type bytes, keys and length fields count
     * nothing.
     */
    public int sizeOf(Object value) {
        // An INT_ARRAY of 3 gives 12; the string "héllo" gives 6.
        return switch (this) {
            case END -> 0;
            case BYTE -> 1;
            case SHORT -> 2;
            case INT, FLOAT -> 4;
            case LONG, DOUBLE -> 8;
            case BYTE_ARRAY -> ((byte[]) value).length;
            case STRING -> ((String) value).getBytes(StandardCharsets.UTF_8).length;
            case INT_ARRAY -> ((int[]) value).length * 4;
            // Values of LIST and COMPOUND are Labeled.
            case LIST, COMPOUND -> ((Labeled) value).getLength();
        };
    }

    // The same size as sizeOf; a list sizes its elements through it.
    public int lengthOf(Object value) {
        return sizeOf(value);
    }

    /**
     * Writes the payload only. Arrays write their length as an int first, a string goes through
     * writeUTF, a list writes its element type as one byte, its count as an int and then each
     * element's payload, and a compound writes its entries and its closing 0 byte.
     */
    public void write(DataOutputStream out, Object value) throws IOException {
        switch (this) {
            case END -> { }
            // The value must be exactly the boxed type; an Integer passed to SHORT throws
            // ClassCastException.
            case BYTE -> out.writeByte((Byte) value);
            case SHORT -> out.writeShort((Short) value);
            case INT -> out.writeInt((Integer) value);
            case LONG -> out.writeLong((Long) value);
            case FLOAT -> out.writeFloat((Float) value);
            case DOUBLE -> out.writeDouble((Double) value);
            case BYTE_ARRAY -> {
                // The int length comes first: 3 bytes write 4 + 3 = 7, while sizeOf gives 3.
                out.writeInt(((byte[]) value).length);
                out.write((byte[]) value);
            }
            // writeUTF writes a 2-byte length first and throws UTFDataFormatException above 65535
            // encoded bytes.
            case STRING -> out.writeUTF((String) value);
            case LIST -> {
                WeightedList list = (WeightedList) value;
                // A list of two INTs writes 1 + 4 + 2 × 4 = 13 bytes: type byte 3, count 2, then
                // the two ints.
                out.writeByte(list.getFactory().ordinal());
                out.writeInt(list.size());
                for (Object item : list) {
                    // An identity check: only a list that holds itself directly is caught.
                    if (item == list) {
                        throw new IllegalStateException("A list cannot hold itself");
                    }
                    // Elements carry no type byte of their own; all share the list's.
                    list.getFactory().write(out, item);
                }
            }
            case COMPOUND -> ((CompoundTag) value).write(out);
            case INT_ARRAY -> {
                out.writeInt(((int[]) value).length);
                for (int i : (int[]) value) {
                    out.writeInt(i);
                }
            }
        }
    }

    /**
     * A deep copy of a CompoundTag, built entry by entry with the same keys and label.
     */
    public Object wrap(Object tag) {
        // The value must be a CompoundTag, whichever constant wrap is called on.
        CompoundTag source = (CompoundTag) tag;
        CompoundTag copy = new CompoundTag();
        for (Object key : source.getKeys()) {
            copy.put(key, copyValue(source.get(key)));
        }
        copy.setValue(source.getValue());
        return copy;
    }

    /**
     * A deep copy of a WeightedList, with the same element type and label.
     */
    public Object copy(Object list) {
        WeightedList source = (WeightedList) list;
        List<Object> items = new ArrayList<>(source.size());
        for (Object item : source) {
            items.add(copyValue(item));
        }
        // The copy keeps the source's element type.
        WeightedList copy = new WeightedList(source.getFactory(), items);
        copy.setValue(source.getValue());
        return copy;
    }

    // Arrays are cloned and tags and lists copied deeply; numbers and strings are shared.
    private static Object copyValue(Object value) {
        // Arrays are cloned so the copy and the source never share one.
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        if (value instanceof int[]) {
            return ((int[]) value).clone();
        }
        if (value instanceof CompoundTag) {
            return COMPOUND.wrap(value);
        }
        return value instanceof WeightedList ? LIST.copy(value) : value;
    }
}
