/*
 * Static precondition helpers that throw IllegalArgumentException or NullPointerException when a
 * check fails, formatting the caller's message with String.format only on failure. The overloads
 * without a message build their default text at each call by unpacking masked long constants into
 * bytes and decoding them with the platform default charset.
 */
package app.core;

import java.util.Arrays;

@Deprecated
public class Checks {
	private static String defaultArgumentMessage() {
		long[] arr = { 7569583810125014206L, 8648548787827879310L, 7930724989308550810L, 8290159681785734602L, 27286754355170447L };
		// Five longs unpack to 40 bytes, and copyOf keeps only the first 33.
		byte[] bytes = Arrays.copyOf(unpack(arr, 27286754355170538L), 33);
		return new String(bytes, 0, bytes.length);
	}

	private static String defaultNullMessage() {
		long[] arr = { -6460333924482845403L, -5955155549365830635L, -1204923111308429285L, -3516139296543053793L };
		// Four longs unpack to 32 bytes, and copyOf keeps only the first 28.
		byte[] bytes = Arrays.copyOf(unpack(arr, -3516139298222105231L), 28);
		return new String(bytes, 0, bytes.length);
	}

	// XORs each long with the mask and spreads it into 8 little-endian bytes
	private static byte[] unpack(long[] arr, long mask) {
		byte[] bytes = new byte[arr.length * Long.BYTES];
		for(int i = 0; i < arr.length; i++) {
			// Byte j takes bits 8j to 8j+7 of the XORed long, so j = 0 is the lowest byte; the
			// 0xFF mask drops sign bits from the arithmetic shift.
			for(int j = 0; j < Long.BYTES; j++)
				bytes[i * Long.BYTES + j] = (byte) ((arr[i] ^ mask) >> (j * Byte.SIZE) & 0xFF);
		}
		return bytes;
	}

	public static void checkArgument(boolean expr) {
		if(!expr)
			throw new IllegalArgumentException(defaultArgumentMessage());
	}

	public static void checkArgument(boolean expr, String msg, Object... args) {
		if(!expr)
			throw new IllegalArgumentException(String.format(msg, args));
	}

	/**
	 * The value arrives unboxed and is boxed only inside String.format when the check fails.
	 */
	public static void checkArgument(boolean expr, String msg, long value) {
		if(!expr)
			throw new IllegalArgumentException(String.format(msg, value));
	}

	public static void checkArgument(boolean expr, String msg, double value) {
		if(!expr)
			throw new IllegalArgumentException(String.format(msg, value));
	}

	/**
	 * Returns obj unchanged when it is not null, so the call can wrap an assignment.
	 */
	public static <T> T checkNotNull(T obj) {
		return checkNotNull(obj, defaultNullMessage());
	}

	public static <T> T checkNotNull(T obj, String msg, Object... args) {
		if(obj == null)
			throw new NullPointerException(String.format(msg, args));
		return obj;
	}
}
