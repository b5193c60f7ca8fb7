package app.core;

import java.util.Arrays;
import java.util.Random;

import lombok.NonNull;

/********
 * A parser for strings representing a range of int values
 * such as "4~10" (which means at least 4, at most 10) and "3~"
 * (which means at least 3, no specified maximum).  A plain
 * number such as "12" means exactly that value.
 */
@Deprecated
@lombok.Getter
public class IntRange {
	protected int min, max;
	
	/********
	 * Construct a IntRange with a given lower and upper bound
	 * @param min - the minimum value, inclusive
	 * @param max - the maximum value, inclusive
	 * @throws IllegalArgumentException - if the maximum is
	 * less than the minimum
	 */
	public IntRange(int min, int max) {
		if (max < min)
			throw new IllegalArgumentException(decodeTextD() 	+ min
									+ decodeShortA()	+ max + decodeShortB());
		this.min = min;
		this.max = max;
	}
	
	/********
	 * Parse a string specifying a range
	 * @param s - matching forms include "12", "2~15", and "4~"
	 */
	public IntRange(@NonNull String s) throws IllegalArgumentException {
		if (s == null)
			throw new NullPointerException(decodeTextE());
		// Only the first '~' splits the input. In "1~2~3" the upper part is "2~3", which fails to
		// parse.
		int tildeIndex = s.indexOf('~');
		if (tildeIndex == -1) {		// All one number, an exact value
			// The whole input is passed as both arguments, so an error message quotes what the
			// caller wrote.
			min = max = parseBound(s, s);
		} else if (tildeIndex == 0)	// Minimum missing
			throw new IllegalArgumentException(decodeTextC() 
												+ s + decodeShortB());
		else {
			String lo = s.substring(0, tildeIndex);
			String hi = s.substring(tildeIndex+1, s.length());
			min = parseBound(s, lo);
			// "4~" sets max to Integer.MAX_VALUE, so contains accepts every value of at least 4.
			if (hi.isEmpty())		// No upper bound specified
				max = Integer.MAX_VALUE;
			else
				max = parseBound(s, hi);
			// "10~4" is rejected, which is the same rule the two-int constructor applies.
			if (max < min )
				throw new IllegalArgumentException(decodeTextD() + s
												+ decodeShortB());
		}
	}
	
	/********
	 * Determine whether a given value is within the range
	 * @param i - the number to check
	 * @return true if i is in the represented range
	 */
	public boolean contains(int i) {
		return i >= min  &&  i <= max;
	}
	
	private static String decodeTextC() {
		long[] data = {
			7669347671828508366L,
			4063918528935866612L,
			5335271728229425642L,
		};
		return new String(Arrays.copyOf(unpackBytes(data, 5335242179557769351L), 22), 0, 22);
	}
	
	/********
	 * Determine a randomly chosen integer in the range
	 * @param r - source for random numbers to choose range
	 * @return a value in the represented range that is
	 * drawn approximately uniformly at random
	 */
	public int randomValue(@NonNull Random r) {
		if (r == null)
			throw new NullPointerException(decodeNullRandomText());
		// The count is inclusive of both ends. For 4~10 it is 7, and nextLong(7) gives 0..6, so the
		// result is 4..10. It is a long, since an open range such as "0~" holds 2^31 values.
		long range = (long) max-min + 1;
		
		return (int) (r.nextLong(range) + min);
	}

	
	private static String decodeTextD() {
		long[] data = {
			7442523857177989943L,
			593153692597126702L,
		};
		return new String(Arrays.copyOf(unpackBytes(data, 593153693249354819L), 12), 0, 12);
	}
	
	/********
	 * Determine whether the range specifies only a single
	 * value but not a range of possible values
	 * @return as described
	 */
	public boolean isDegenerate() {
		// "5~5" is degenerate just like "5".
		return min == max;
	}
	
	
	private static String decodeShortA() {
		long[] data = {
			2835222227489501419L,
		};
		return new String(Arrays.copyOf(unpackBytes(data, 2835222227489501333L), 1), 0, 1);
	}

	
	private static String decodeShortB() {
		long[] data = {
			-3552465619111876176L,
		};
		return new String(Arrays.copyOf(unpackBytes(data, -3552465619111876201L), 1), 0, 1);
	}

	
	private static String decodeNullRandomText() {
		long[] data = {
			6752675682851237984L,
			5833099248841224545L,
			6405052720646274866L,
			5187900319312933246L,
			3789286241483046706L,
		};
		return new String(Arrays.copyOf(unpackBytes(data, 3789286157257953554L), 37), 0, 37);
	}

	
	/**
	 * s is used only in error messages and part is the piece actually parsed. Integer.parseInt
	 * accepts a leading sign, so "-3~5" parses.
	 */
	private static int parseBound(@NonNull String s, String part) {
		if (s == null)
			throw new NullPointerException(decodeTextE());
		try {
			return Integer.parseInt(part);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(decodeTextC()
								+ s + decodeShortB());
		}
	}
	@Override
	public String toString() {
		if  (this.isDegenerate())
			return String.valueOf(min);
		else
			return min + decodeShortA() + max;
	}
	
	private static String decodeTextE() {
		long[] data = {
			-519256709886985356L,
			-394793070535268253L,
			-591337405161605268L,
			-2268290442443444617L,
			-7643934925965576594L,
		};
		return new String(Arrays.copyOf(unpackBytes(data, -7643934925965567486L), 34), 0, 34);
	}
	
	/**
	 * Each long is XORed with the key and split into 8 bytes, least significant byte first, so the
	 * result is always 8 times data.length bytes long. Callers keep only a prefix, e.g. 3 longs
	 * give 24 bytes and decodeTextC keeps 22.
	 */
	private static byte[] unpackBytes(long[] data, long key) { //xor algorithm with fixed key
		byte[] bytes = new byte[data.length * 8];
		
		for (int i = 0; i < data.length; i++)
		    for (int j = 0; j < 8; j++)
		        bytes[i * 8 + j] = (byte) ((data[i] ^ key) >> (8 * j) & 0xffL);
		       
		return bytes;
	}
	
	private static String decodeTextA() {
		long[] data = {
			-6141780145848229655L,
			-6516057328407584298L,
			-1020252909299076129L,
			-3768911407932107622L,
		};
		return new String(Arrays.copyOf(unpackBytes(data, -3768911407932107590L), 25), 0, 25);
	}
	
	/********
	 * Check this range for a negative minimum
	 */
	public void validate() {
		// The constructors accept negative bounds, so this check is separate and left for callers
		// to run.
		if (min < 0)
			throw new IllegalArgumentException(
					decodeTextA() + min);
	}
}
