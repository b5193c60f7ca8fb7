/*
 * Holds a named position in a code-point buffer: the index, a zero-based line and column, and a
 * pointer into the buffer. formatContext builds a two-line snippet. The first line is the word
 * around the pointer, cut at boundary code points and shortened with a marker when it is too long.
 * The second line places a marker under the pointer. toString adds the name and the one-based line
 * and column to that snippet. Every fixed piece of text comes from the unpack methods, which
 * decode masked longs through xorToBytes.
 */
package app.core;

import java.io.Serializable;
import java.util.Arrays;

public final class Attribute implements Serializable {

    private final String name;
    private final int index;
    private final int line;
    private final int column;
    private final int pointer;
    /**
     * Code points, not chars, so pointer and the start and end of the snippet all count whole code
     * points.
     */
    private final int[] buffer;

    /**
     * Keeps the given array by reference, so later writes to it show in getBuffer and
     * formatContext.
     */
    public Attribute(String name, int index, int line, int column, int[] points, int pointer) {
        this.name = name;
        this.index = index;
        this.line = line;
        this.column = column;
        this.buffer = points;
        this.pointer = pointer;
    }

    /**
     * Converts the chars to code points first, so pointer is used as an index into the converted
     * array, not into chars.
     */
    public Attribute(String name, int index, int line, int column, char[] chars, int pointer) {
        this(name, index, line, column, toCodePoints(chars), pointer);
    }

    private static int[] toCodePoints(char[] chars) {
        // Sizes the array by code points, so a surrogate pair takes one slot: three chars holding
        // one letter and one pair give two entries.
        int[] codePoints = new int[Character.codePointCount(chars, 0, chars.length)];
        for (int i = 0, j = 0; i < chars.length;) {
            int cp = Character.codePointAt(chars, i);
            codePoints[j++] = cp;
            // Steps two chars past a supplementary code point and one char otherwise, keeping i on
            // code-point starts.
            i += Character.charCount(cp);
        }
        return codePoints;
    }

    public int getIndex() {
        return index;
    }

    private static String emptyString() {
        return new String();
    }

    private boolean isBoundary(int i) {
        return CharClass.BOUNDARY.matches(i);
    }

    // Each unpack method decodes a fixed piece of text from XOR-masked longs.

    private static String unpack1A() {
        long[] x = new long[1];
        x[0] = -716843998879215908L;
        byte[] bytes = Arrays.copyOf(xorToBytes(x, -716843998879215876L), 1);
        return new String(bytes, 0, 1);
    }

    private static String unpack1B() {
        long[] x = new long[1];
        x[0] = -7972804330683679052L;
        byte[] bytes = Arrays.copyOf(xorToBytes(x, -7972804330683678998L), 1);
        return new String(bytes, 0, 1);
    }

    private static String unpack1C() {
        long[] x = new long[1];
        x[0] = -5124209962517872133L;
        byte[] bytes = Arrays.copyOf(xorToBytes(x, -5124209962517872143L), 1);
        return new String(bytes, 0, 1);
    }

    // Context snippet with the default indent and width.
    public String context() {
        return formatContext(4, 75);
    }

    private static String unpack2() {
        long[] x = new long[1];
        x[0] = 160427281620358202L;
        byte[] bytes = Arrays.copyOf(xorToBytes(x, 160427281620360704L), 2);
        return new String(bytes, 0, 2);
    }

    private static String unpack4() {
        long[] x = new long[1];
        x[0] = 3804309666494100153L;
        byte[] bytes = Arrays.copyOf(xorToBytes(x, 3804309667024821145L), 4);
        return new String(bytes, 0, 4);
    }

    private static String unpack9() {
        long[] x = new long[2];
        x[0] = -2646446984665667952L;
        x[1] = -5392890055293778276L;
        byte[] bytes = Arrays.copyOf(xorToBytes(x, -5392890055293778244L), 9);
        return new String(bytes, 0, 9);
    }

    private static String unpack7() {
        long[] x = new long[1];
        x[0] = 5767193322093802110L;
        byte[] bytes = Arrays.copyOf(xorToBytes(x, 5776230096101429842L), 7);
        return new String(bytes, 0, 7);
    }

    // Unmasks each long with the key and lays its bytes out little-endian.
    private static byte[] xorToBytes(long[] x, long k) {
        byte[] out = new byte[x.length * Long.BYTES];
        for (int i = 0; i < x.length; i++) {
            for (int ib = 0; ib < Long.BYTES; ib++) {
                out[i * Long.BYTES + ib] = (byte) ((x[i] ^ k) >> (ib * Long.BYTES) & 0xff);
            }
        }
        return out;
    }

    public String formatContext(int indent, int width) {
        StringBuilder sb = new StringBuilder();
        // With width 75 this gives 36.5, so a side is cut once it grows to 37 code points.
        float windowSize = width / 2f - 1;
        // Find surrounding word boundaries
        int start = pointer;
        String startMarker = emptyString();
        // Walks left until the code point before start is a boundary, or start reaches 0.
        while (start > 0 && !isBoundary(buffer[start - 1])) {
            start -= 1;
            // Consider that we may have very long words; truncate in the middle of words if necessary.
            if (pointer - start > windowSize) {
                startMarker = unpack5A();
                start += 5;
                break;
            }
        }
        String endMarker = emptyString();
        int end = pointer;
        // The end is exclusive and stops on the first boundary at or after pointer, so that
        // boundary is left out.
        while (end < buffer.length && !isBoundary(buffer[end])) {
            end += 1;
            if (end - pointer > windowSize) {
                endMarker = unpack5A();
                // Mirrors the left side: end stops 37 past pointer and then backs off 5 to make
                // room for the marker.
                end -= 5;
                break;
            }
        }
        // Highlight active token
        for (int i = 0; i < indent; i++) sb.append(unpack1A());
        sb.append(startMarker);
        for (int i = start; i < end; i++) sb.appendCodePoint(buffer[i]);
        sb.append(endMarker);
        sb.append(unpack1C());
        // Pads by indent + marker length + (pointer - start), the column of the pointer's code
        // point on the first line. One character per code point is assumed.
        for (int i = 0; i < indent + pointer - start + startMarker.length(); i++) sb.append(unpack1A());
        sb.append(unpack1B());
        return sb.toString();
    }

    private static String unpack5A() {
        long[] x = new long[1];
        x[0] = -1760340302024992295L;
        byte[] bytes = Arrays.copyOf(xorToBytes(x, -1760340165293688839L), 5);
        return new String(bytes, 0, 5);
    }

    public String getName() {
        return name;
    }

    public int[] getBuffer() {
        return buffer;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }

    public int getPointer() {
        return pointer;
    }

    @Override
    public String toString() {
        String snippet = context();
        StringBuilder sb = new StringBuilder();
        sb.append(unpack4());
        sb.append(name);
        sb.append(unpack7());
        // Line and column are stored zero-based and printed one-based.
        sb.append(line + 1);
        sb.append(unpack9());
        sb.append(column + 1);
        sb.append(unpack2());
        sb.append(snippet);
        return sb.toString();
    }

    public static int guard = 0;
}
