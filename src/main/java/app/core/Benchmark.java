/*
 * Times a set of benchmark cases over a number of rounds and prints each case's total and average
 * time. In each round every case gets setUp and then run, up to the given number of iterations,
 * and only the nanoTime span of run is added to its total. Totals and counts of completed
 * iterations go into insertion-ordered maps, and the fastest and slowest entries decide the colour
 * and a ratio column. Printed text comes from helpers that rebuild strings from packed long
 * constants through unscramble. ValueSlot is a separate holder that stores published values less
 * and less often.
 */
package app.core;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;

/*
 * Benchmarking utility: runs a set of cases for a number of rounds and prints timings.
 */
@Deprecated
public class Benchmark {
	
	@Deprecated
	public static abstract class BenchCase {
		
		/**
		 * By default every case reports the same fixed label from decodeLabel, so subclasses
		 * override this to tell cases apart.
		 */
		public String name() { return decodeLabel(); }
		
		/**
		 * Called before each timed run, and its cost is kept out of the measured time.
		 */
		public void setUp() {}
		
		public abstract void run() throws Exception;
		
	}

	private static String decodeJoiner() {
		return new String(unscramble(new long[]{3709375561097803618L}, 3709375561097803586L), 0, 1);
	}

	private static String decodeSegmentB() {
		return new String(unscramble(new long[]{1649521516440918829L}, 1649521516440937229L), 0, 2);
	}

	private static String decodeError() {
		return new String(unscramble(new long[]{-6339164297321129671L, -1348611877690672880L}, -3642648165457486800L));
	}

	/**
	 * Runs every case {@code iterations} times per round and prints the total and average
	 * time of each case, marking the fastest and the slowest one.
	 */
	public static void runBenchmarks(long rounds, long iterations, BenchCase... cases) {
		// The label lets the empty-result check skip straight to the next round.
		round:
		for (long r=0L; r<rounds; r++) {
			System.out.println(decodeSegmentA() + r);
			Map<BenchCase, Double> times = new LinkedHashMap<BenchCase, Double>();
			Map<BenchCase, Long> runs = new LinkedHashMap<BenchCase, Long>();
			Map.Entry<BenchCase, Double> fastest = null;
			Map.Entry<BenchCase, Double> slowest = null;
			for (BenchCase t : cases) {
				long time = 0;
				// i is declared outside the loop so it survives a break and gives the count of
				// completed iterations; a failure on the third iteration leaves i at 2.
				long i;
				for (i=0; i<iterations; i++) {
					try {
						t.setUp();
						long startTime = System.nanoTime();
						t.run();
						time += System.nanoTime() - startTime;
					} catch (Exception e) {
						System.out.println(decodeError() + e);
						e.printStackTrace(System.out);
						// A failure stops only this case for this round; the remaining cases still
						// run.
						break;
					}
				}
				double total = time;
				// Strict comparisons keep the earlier case when two totals tie.
				if (fastest == null || fastest.getValue() > time) {
					fastest = new AbstractMap.SimpleImmutableEntry<BenchCase, Double>(t, total);
				}
				if (slowest == null || slowest.getValue() < time) {
					slowest = new AbstractMap.SimpleImmutableEntry<BenchCase, Double>(t, total);
				}
				times.put(t, total);
				runs.put(t, i);
			}
			// slowest stays null only when no cases were given, and then the round prints nothing
			// beyond its header.
			if (slowest == null) {
				continue round;
			}
			// Copied into final locals so the lambda below can use them.
			final Map.Entry<BenchCase, Double> fastestEntry = fastest;
			final Map.Entry<BenchCase, Double> slowestEntry = slowest;
			times.forEach((c,n) -> {
				String name = c.name();
				boolean isFastest = (c == fastestEntry.getKey());
				boolean isSlowest = (c == slowestEntry.getKey());
				Color color = (isFastest ? Color.GRN : isSlowest ? Color.RED : Color.RST);
				// The fastest case shows its total as a percentage of the slowest, so 2,000,000
				// against 8,000,000 gives 25. The slowest shows its ratio to the fastest, which
				// gives 4. A lone case is both, and the fastest branch wins.
				String comparison = isFastest
					? decodeJoiner() + Math.round(n/slowestEntry.getValue()*100) + decodeSegmentD()
						: isSlowest
						? decodeSegmentB() + Math.round(n/fastestEntry.getValue())
						: emptyText();
				// The average divides the total by completed iterations, not by the requested
				// count.
				String average = decodeSegmentC() + formatValue(n/runs.get(c)) + decodeSegmentF();
				System.out.println(decodeSegmentG() + name + decodeSegmentI() + color + formatValue(n) + decodeJoiner() + average + comparison + Color.RST);
			});
		}
	}

	private static String formatValue(double value) {
		String suffix = decodeSegmentL();
		// Turns nanoseconds into thousands of them, so 2,500,000 becomes 2500.0 before formatting.
		value /= 1000;
		return new StringBuilder().append(String.format(decodeFormat(), value)).append(decodeJoiner()).append(suffix).toString();
	}

	// XORs each word with the shift and lays out its bytes lowest first.
	private static byte[] unscramble(long[] words, long shift) {
		// Each long yields eight bytes, and callers cut the result to a prefix through the String
		// length argument.
		final byte[] bytes = new byte[words.length * Long.BYTES];
		for (int i=0; i<words.length; i++)
			for (int b=0; b<Long.BYTES; b++)
				bytes[i*Long.BYTES + b] = (byte) ((words[i] ^ shift) >> b*Byte.SIZE & 0xFF);
		return bytes;
	}

	private static String decodeFormat() {
		return new String(unscramble(new long[]{-7490799122517926859L}, -7490799123018223088L), 0, 4);
	}

	private static String decodeSegmentL() {
		return new String(unscramble(new long[]{-4413475578127333937L}, -4413475578127337798L), 0, 2);
	}

	private static String decodeSegmentI() {
		return new String(unscramble(new long[]{-2408623657411891040L}, -2408623657411899238L), 0, 2);
	}

	private static String decodeSegmentD() {
		return new String(unscramble(new long[]{-4494930567320509820L}, -4494930567320509791L), 0, 1);
	}

	private static String decodeSegmentA() {
		return new String(unscramble(new long[]{2649560204565729991L}, 2658813264495099285L), 0, 7);
	}

	/**
	 * Used for cases that are neither fastest nor slowest.
	 */
	private static String emptyText() {
		return new String();
	}

	private static String decodeSegmentC() {
		return new String(unscramble(new long[]{881447142843259124L, 7588546276412740270L}, 7588546276410648796L), 0, 11);
	}

	private static String decodeSegmentG() {
		return new String(unscramble(new long[]{-1832766648785169879L}, -1832766648785169888L), 0, 1);
	}

	private static String decodeSegmentF() {
		return new String(unscramble(new long[]{7789294631648717455L}, 7789294631648717478L), 0, 1);
	}

	private static String decodeLabel() {
		return new String(unscramble(new long[]{1224509366453420109L}, 1224509365016404224L), 0, 4);
	}

	@Deprecated
	public static class ValueSlot {
		
		public volatile Object value;
		
		public volatile int mask;
		
		public int seed;
		
		// Advances a linear congruential seed; when its masked bits are zero the value is
		// stored and the mask grows by one bit.
		public final void publish(Object v) {
			// The mask is read once so the test and the update use the same value.
			final int mask = this.mask;
			int seed = this.seed;
			seed *= 1664525;
			seed += 1013904223;
			this.seed = seed;
			// From the default mask of 0, the first publish always stores. After that mask runs 1,
			// 3, 7 and so on, so each stored value roughly halves the odds of the next store.
			final int maskedBits = seed & mask;
			if (maskedBits == 0) {
				value = v;
				this.mask = (mask<<1)+1;
			}
		}
		
	}
	
}
