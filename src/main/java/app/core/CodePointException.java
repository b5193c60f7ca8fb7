/*
 * An unchecked exception that records a name, a position and a code point along with its message.
 * The three values are fixed at construction and read through getters. toString builds a
 * description from the character itself, its upper-case hex value, the message, the name and the
 * position, placed between fixed text pieces. Each text piece is rebuilt on every call by a
 * decodeSegment method, which asks decodeBytes for whole eight-byte blocks and then trims the
 * result to its own length.
 */
package app.core;

import java.util.Arrays;

public class CodePointException extends AppRuntimeException {
	private static final long serialVersionUID = 8710781187529689083L;

	private final String name;
	private final int codePoint;
	private final int position;

	public int getCodePoint() {
		return codePoint;
	}

	public String getName() {
		return name;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * The argument order is name, position, codePoint, which differs from the field order. The
	 * message is passed up so getMessage returns it.
	 */
	public CodePointException(String name, int position, int codePoint, String message) {
		super(message);
		this.name = name;
		this.codePoint = codePoint;
		this.position = position;
	}

	@Override
	public String toString() {
		// Character.toChars throws IllegalArgumentException for an invalid code point, so toString
		// fails for such values. The hex part of code point 233 reads "E9"; a negative value
		// prints as eight hex digits.
		return ((((((((decodeSegment25()) + (new String(Character.toChars(codePoint)))) + (decodeSegmentA5())) + (Integer.toHexString(codePoint).toUpperCase())) + (decodeSegment2())) + (getMessage())) + (decodeSegmentB5())) + (name)) + (decodeSegment12())
				+ (position);
	}

	public static int guard;

	// Unpacks each masked long into its eight bytes, lowest byte first.
	private static byte[] decodeBytes(long[] data, long xor) {
		// One long yields eight bytes, so the array length is always a multiple of eight.
		byte[] result = new byte[data.length * Long.BYTES];
		for (int i = 0; i < data.length; i++) {
			try {
				for (int j = 0; j < Long.BYTES; j++) {
					// The mask is applied to the whole long before shifting, and the byte cast
					// keeps the low eight bits, so j = 0 takes the lowest byte.
					result[i * Long.BYTES + j] = (byte) ((data[i] ^ xor) >> j * 8);
				}
			} catch (InternalError e) {
				e.getCause().printStackTrace();
				return null;
			} catch (VirtualMachineError e) {
				e.printStackTrace();
				return null;
			}
		}
		return result;
	}

	private static String decodeSegmentB5() {
		long _partData5[] = { 923408749689951104l, };
		long _partXor5 = 923408896254524042l;
		byte[] bytes = decodeBytes(_partData5, _partXor5);
		// This keeps the first five of the eight unpacked bytes. The String constructor uses the
		// platform default charset.
		bytes = Arrays.copyOf(bytes, 5);
		return new String(bytes, 0, 5);
	}

	private static String decodeSegmentA5() {
		long _partData5[] = { 7876034084355289510l, };
		long _partXor5 = 7876034050802422145l;
		byte[] bytes = decodeBytes(_partData5, _partXor5);
		bytes = Arrays.copyOf(bytes, 5);
		return new String(bytes, 0, 5);
	}

	private static String decodeSegment2() {
		long _partData2[] = { 7212489548556426000l, };
		long _partXor2 = 7212489548556434233l;
		byte[] bytes = decodeBytes(_partData2, _partXor2);
		bytes = Arrays.copyOf(bytes, 2);
		return new String(bytes, 0, 2);
	}

	private static String decodeSegment25() {
		// Four longs unpack to 32 bytes, of which the first 25 are kept.
		long _partData25[] = { -5797907087183679827l, -4641323929649061191l, -320396369650835267l, -2595806926896692993l, };
		long _partXor25 = -2595806926896693032l;
		byte[] bytes = decodeBytes(_partData25, _partXor25);
		bytes = Arrays.copyOf(bytes, 25);
		return new String(bytes, 0, 25);
	}

	private static String decodeSegment12() {
		// Two longs unpack to 16 bytes, of which 12 are kept.
		long _partData12[] = { -4433762631405177027l, -5327354770078354314l, };
		long _partXor12 = -5327354770622424289l;
		byte[] bytes = decodeBytes(_partData12, _partXor12);
		bytes = Arrays.copyOf(bytes, 12);
		return new String(bytes, 0, 12);
	}

}
