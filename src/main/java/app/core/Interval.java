/*
 * Models a closed range of doubles whose lower bound is never above its upper bound. It can be
 * built from two numbers, from a copy, or from text holding one value or a range split by a tilde.
 * Each mutator changes the bounds in place, calls swapIfReversed to restore the order, and returns
 * the same instance so calls can be chained. Query methods test membership, clamp values and draw
 * uniform samples from the current bounds. Exception messages come from private helpers that
 * rebuild each text from packed long constants through decode.
 */
package app.core;

import java.util.Arrays;
import java.util.Random;
import java.util.function.Function;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;

@Deprecated
@Getter
@EqualsAndHashCode
public class Interval {
    /**
     * After each constructor and mutator, lower <= upper holds. A NaN bound stays where it was
     * put, because upper < lower is then false and no swap happens.
     */
    private double lower, upper;

    public Interval(@NonNull Interval i) {
        this(i.lower, i.upper);
        if (i == null) {
            throw new NullPointerException(nullIntervalMessage());
        }
    }

    /**
     * Arguments may come in either order: new Interval(5, 2) ends up as [2, 5].
     */
    public Interval(double lower, double upper) {
        this.lower = lower;
        this.upper = upper;
        swapIfReversed();
    }

    /**
     * Parses either a single value or a range written as {@code lower~upper};
     * an empty upper part means {@link Double#MAX_VALUE}.
     */
    public Interval(@NonNull String s) throws IllegalArgumentException {
        if (s == null) {
            throw new NullPointerException(nullStringMessage());
        }
        // Without a tilde the whole text is one number and gives a point interval, so "4" gives
        // [4, 4]. A leading tilde leaves no lower part and is rejected.
        int tildeIndex = s.indexOf('~');
        if (tildeIndex == -1) {
            lower = this.upper = parseBound(s, s);
            return;
        }
        if (tildeIndex == 0) {
            throw new IllegalArgumentException(parseErrorPrefix() + s + parseErrorSuffix());
        }
        String lowerText = s.substring(0, tildeIndex);
        // Only the first tilde splits the text. "3~4~5" leaves "4~5" as the upper text, which
        // fails to parse and raises IllegalArgumentException naming the full input.
        String upperText = s.substring(tildeIndex + 1, s.length());
        lower = parseBound(s, lowerText);
        // An open upper end such as "3~" yields [3, Double.MAX_VALUE].
        if (upperText.isEmpty()) {
            upper = Double.MAX_VALUE;
        } else {
            upper = parseBound(s, upperText);
        }
        swapIfReversed();
    }

    /**
     * Parses first, then multiplies both bounds. "1~3" with factor -2 gives -2 and -6, which the
     * swap in scale turns into [-6, -2].
     */
    public Interval(@NonNull String s, double factor) throws IllegalArgumentException {
        this(s);
        if (s == null) {
            throw new NullPointerException(nullStringMessage());
        }
        scale(factor);
    }

    /**
     * Turns NumberFormatException into IllegalArgumentException. The message quotes the whole
     * source text, not just the part that failed.
     */
    private static double parseBound(@NonNull String source, String text) {
        if (source == null) {
            throw new NullPointerException(nullStringMessage());
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(
                    parseErrorPrefix() +
                            source +
                            parseErrorSuffix()
            );
        }
    }

    // XORs each value with the key and unpacks its bytes, least significant first.
    private static byte[] decode(long[] parts, long key) {
        byte[] bytes = new byte[parts.length * 8];
        for (int i = 0; i < parts.length; i++) {
            for (int j = 0; j < 8; j++) {
                bytes[i * 8 + j] = (byte) (int) ((parts[i] ^ key) >> j * 8 & 0xffL);
            }
        }
        return bytes;
    }

    /**
     * Each message helper XOR-unpacks its longs with decode and keeps only the first n bytes,
     * dropping the unused tail of the last long. For example, 3 longs give 24 bytes, of which 22
     * are kept. new String then reads those bytes with the platform default charset.
     */
    private static String parseErrorSuffix() {
        long[] parts = new long[1];
        parts[0] = -3269089844667326194L;
        byte[] bytes = decode(parts, -3269089844667326167L);
        bytes = Arrays.copyOf(bytes, 1);
        return new String(bytes, 0, 1);
    }

    private static String nullFunctionMessage() {
        long[] parts = new long[5];
        parts[0] = 2375410054328128564L;
        parts[1] = 2502160632667411251L;
        parts[2] = 3456294867647253564L;
        parts[3] = 4087427611512313127L;
        parts[4] = 5609046087201492286L;
        byte[] bytes = Arrays.copyOf(decode(parts, 5609046087201513810L), 34);
        return new String(bytes, 0, 34);
    }

    private static String parseErrorPrefix() {
        long[] parts = new long[3];
        parts[0] = -1131920439606667396L;
        parts[1] = -6754956237136557754L;
        parts[2] = -3445585668124731304L;
        byte[] bytes = Arrays.copyOf(decode(parts, -3445547047878657739L), 22);
        return new String(bytes, 0, 22);
    }

    private static String nullRandomMessage() {
        long[] parts = new long[5];
        parts[0] = -8312058557651200264L;
        parts[1] = -9088082787864995847L;
        parts[2] = -8507122099658860118L;
        parts[3] = -7571413141050353690L;
        parts[4] = -1907890422526551638L;
        byte[] bytes = Arrays.copyOf(decode(parts, -1907890544334719094L), 37);
        return new String(bytes, 0, 37);
    }

    private static String boundSeparator() {
        long[] parts = new long[1];
        parts[0] = 614023799485036461L;
        byte[] bytes = decode(parts, 614023799485036499L);
        bytes = Arrays.copyOf(bytes, 1);
        return new String(bytes, 0, 1);
    }

    private static String negativeLowerMessage() {
        long[] parts = new long[4];
        parts[0] = -5850601802477145215L;
        parts[1] = -6802634779434749250L;
        parts[2] = -730380605151846217L;
        parts[3] = -3478928608364886030L;
        byte[] bytes = Arrays.copyOf(decode(parts, -3478928608364886062L), 25);
        return new String(bytes, 0, 25);
    }

    private static String nullIntervalMessage() {
        long[] parts = new long[5];
        parts[0] = 8816032374803447376L;
        parts[1] = 3750332978443824974L;
        parts[2] = 8811244194942984268L;
        parts[3] = 3750316467398490945L;
        parts[4] = 6497497564727583318L;
        byte[] bytes = Arrays.copyOf(decode(parts, 6497497564733099555L), 35);
        return new String(bytes, 0, 35);
    }

    private static String nullStringMessage() {
        long[] parts = new long[5];
        parts[0] = 6965535256042426938L;
        parts[1] = 7126065032757592365L;
        parts[2] = 8046404678346087970L;
        parts[3] = 8711332165944756025L;
        parts[4] = 975871546016030496L;
        byte[] bytes = Arrays.copyOf(decode(parts, 975871546016019276L), 34);
        return new String(bytes, 0, 34);
    }

    public static int guard;

    /**
     * Setting a lower bound above the upper one swaps them. new Interval(1, 3).setLower(5) gives
     * [3, 5], so the old upper becomes the lower.
     */
    public Interval setLower(double lower) {
        this.lower = lower;
        swapIfReversed();
        return this;
    }

    public Interval setUpper(double upper) {
        this.upper = upper;
        swapIfReversed();
        return this;
    }

    public Interval scale(double factor) {
        lower = lower * factor;
        upper = upper * factor;
        swapIfReversed();
        return this;
    }

    public Interval add(@NonNull Interval other) {
        if (other == null) {
            throw new NullPointerException(nullIntervalMessage());
        }
        lower = lower + other.lower;
        upper = upper + other.upper;
        swapIfReversed();
        return this;
    }

    /**
     * Only the two endpoints are mapped, so the result spans their images and nothing in between.
     * x -> x * x on [-2, 1] yields [1, 4]. A decreasing function such as negation is put back in
     * order by the swap.
     */
    public Interval map(@NonNull Function<Double, Double> function) {
        if (function == null) {
            throw new NullPointerException(nullFunctionMessage());
        }
        lower = function.apply(lower);
        upper = function.apply(upper);
        swapIfReversed();
        return this;
    }

    public boolean isPoint() {
        return lower == upper;
    }

    public boolean contains(double d) {
        return d >= lower && d <= upper;
    }

    /**
     * On [1, 5], 0 clamps to 1 and 7 clamps to 5. A NaN input fails d < lower, but !(NaN > upper)
     * is true, so NaN is returned unchanged.
     */
    public double clamp(double d) {
        if (d < lower) {
            return lower;
        }
        if (!(d > upper)) {
            return d;
        }
        return upper;
    }

    /**
     * nextDouble lies in [0, 1), so the sample falls in [lower, upper) and a point interval always
     * returns lower. For [2, 6], a draw of 0.5 gives 4.
     */
    public double random(@NonNull Random random) {
        if (random == null) {
            throw new NullPointerException(nullRandomMessage());
        }
        return lower + random.nextDouble() * (upper - lower);
    }

    /**
     * Runs at the end of every mutator and of the number-based and text-based constructors.
     * Without it, an inverted range would make contains false for every value.
     */
    private void swapIfReversed() {
        if (upper < lower) {
            double tmp = upper;
            this.upper = this.lower;
            this.lower = tmp;
        }
    }

    /**
     * Returns this when lower is zero or above, so it can sit in a call chain. Otherwise it throws
     * with the offending value appended to the message.
     */
    public Interval checkLower() {
        if (lower < 0) throw new IllegalArgumentException(negativeLowerMessage() + lower);
        return this;
    }

    @Override
    public String toString() {
        // Joins the bounds with the text from boundSeparator, using Java's default double
        // formatting.
        return lower + boundSeparator() + upper;
    }
}
