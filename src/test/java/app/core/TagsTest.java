package app.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

@SuppressWarnings("deprecation")
class TagsTest {
    // Numbers become single bytes, strings their UTF-8 bytes.
    private static byte[] bytes(Object... parts) {
        var out = new ByteArrayOutputStream();
        for (Object part : parts) {
            // byteValue keeps only the low 8 bits, so values such as 0xC0 can be written as plain
            // ints.
            out.writeBytes(part instanceof String s ? s.getBytes(StandardCharsets.UTF_8) : new byte[] {((Number) part).byteValue()});
        }
        return out.toByteArray();
    }

    private static WeightedList list(TagType type, Object... items) {
        return new WeightedList(type, new ArrayList<>(List.of(items)));
    }

    private static CompoundTag tag(Object... pairs) {
        var tag = new CompoundTag();
        for (int i = 0; i < pairs.length; i += 2) {
            // Takes key/value pairs, so an odd count fails on the last key.
            tag.put(pairs[i], pairs[i + 1]);
        }
        return tag;
    }

    private static byte[] written(CompoundTag tag, String name) throws IOException {
        var out = new ByteArrayOutputStream();
        if (name == null) {
            tag.write(new DataOutputStream(out));
        } else {
            tag.writeNamed(new DataOutputStream(out), name);
        }
        return out.toByteArray();
    }

    @Test
    void everyValueTypeIsWrittenAsTypeByteKeyAndPayload() throws IOException {
        var tag = tag("b", (byte) 1, "s", (short) 2, "i", 3, "l", 4L, "f", 1.5f, "d", 2.0, "ba", new byte[] {7, 8},
                "str", "x", "list", list(TagType.INT, 5, 6), "tag", tag("n", "v"), "ia", new int[] {9});
        // Each entry is a type byte, a 2-byte key length, the key and the payload. 1.5f is
        // 0x3FC00000 and 2.0 is 0x4000000000000000. A list writes its element type and a 4-byte
        // count, and every compound ends with 0.
        byte[] body = bytes(1, 0, 1, "b", 1, 2, 0, 1, "s", 0, 2, 3, 0, 1, "i", 0, 0, 0, 3,
                4, 0, 1, "l", 0, 0, 0, 0, 0, 0, 0, 4, 5, 0, 1, "f", 0x3F, 0xC0, 0, 0, 6, 0, 1, "d", 0x40, 0, 0, 0, 0, 0, 0, 0,
                7, 0, 2, "ba", 0, 0, 0, 2, 7, 8, 8, 0, 3, "str", 0, 1, "x",
                9, 0, 4, "list", 3, 0, 0, 0, 2, 0, 0, 0, 5, 0, 0, 0, 6,
                10, 0, 3, "tag", 8, 0, 1, "n", 0, 1, "v", 0, 11, 0, 2, "ia", 0, 0, 0, 1, 0, 0, 0, 9, 0);
        assertArrayEquals(body, written(tag, null));
        var named = new ByteArrayOutputStream();
        // The named form adds the compound type 10, a 2-byte name length and the name in front of
        // the body.
        named.writeBytes(bytes(10, 0, 4, "root"));
        named.writeBytes(body);
        assertArrayEquals(named.toByteArray(), written(tag, "root"));
        // An empty compound is just its end byte.
        assertArrayEquals(bytes(0), written(new CompoundTag(), null));
        // 1+2+4+8+4+8 for the numbers, 2 + 1 + 8 (list) + 1 (nested string) + 4 for the rest.
        assertEquals(43, tag.getLength());
        // Counts 11 top-level entries, the 2 list items and the 1 nested entry.
        assertEquals(11 + 2 + 1, tag.getIndex());
    }

    @Test
    void describeIsCompactOrIndentedByLevel() {
        var tag = tag("i", 3, "s", "q\"", "ba", new byte[] {1, 2}, "list", list(TagType.STRING, "x"), "tag", tag("n", 1L));
        // Keys carry a type prefix. A list's prefix is its element type (8 for strings here), not
        // its own type. Byte arrays print with ", ".
        String compact = "{\"3:i\":3,\"8:s\":\"q\\\"\",\"7:ba\":[1, 2],\"8:list\":[\"x\"],\"10:tag\":{\"4:n\":1}}";
        assertEquals(compact, tag.describe(-1));
        assertEquals(compact, tag.toString());
        // Level 0 indents with tabs and puts a space before each line break between entries.
        assertEquals("{\n\t\"3:i\": 3, \n\t\"8:s\": \"q\\\"\", \n\t\"7:ba\": [1, 2], \n\t\"8:list\": [\n\t\t\"x\"\n\t], "
                + "\n\t\"10:tag\": {\n\t\t\"4:n\": 1\n\t}\n}", tag.describe(0));
    }

    @Test
    void copyIsEqualButIndependent() {
        var tag = tag("ba", new byte[] {1}, "list", list(TagType.INT_ARRAY, (Object) new int[] {2}), "tag", tag("n", 1));
        tag.setValue("label");
        var copy = (CompoundTag) tag.copy();
        assertEquals(tag, copy);
        assertNotSame(tag, copy);
        assertEquals("label", copy.getValue());
        ((byte[]) copy.get("ba"))[0] = 9;
        ((int[]) ((WeightedList) copy.get("list")).get(0))[0] = 9;
        ((CompoundTag) copy.get("tag")).put("m", 2);
        // Changing the copy's array, list item and nested tag leaves the original as it was, so
        // the copy is deep.
        assertEquals("{\"7:ba\":[1],\"11:list\":[[2]],\"10:tag\":{\"3:n\":1}}", tag.toString());
        assertNotEquals(tag, copy);

        var list = list(TagType.STRING, "a");
        var listCopy = (WeightedList) list.copy();
        assertEquals(list, listCopy);
        listCopy.add("b");
        assertEquals(1, list.size());
    }

    @Test
    void tagOrListHoldingItselfFails() {
        // The value is null at first, so the tag exists before it is put into itself.
        var tag = tag("me", null);
        tag.put("me", tag);
        // Writing and describing both detect the cycle instead of recursing without end.
        assertThrows(IllegalStateException.class, () -> written(tag, null));
        assertThrows(IllegalStateException.class, tag::toString);

        var list = list(TagType.LIST);
        list.add(list);
        assertThrows(IllegalStateException.class, () -> list.describe(0));
        assertThrows(IllegalStateException.class, () -> written(tag("l", list), null));
    }

    @Test
    void nullValueAndUnsupportedTypeFail() {
        // A null value is accepted by put and fails only when written.
        assertThrows(IllegalArgumentException.class, () -> written(tag("k", null), null));
        assertThrows(IllegalArgumentException.class, () -> written(tag("k", new Object()), null));
        assertThrows(IllegalArgumentException.class, () -> tag("k", new Object()).toString());
        // A plain List is not a supported type.
        assertThrows(IllegalArgumentException.class, () -> TagType.typeOf(List.of()));
    }
}
