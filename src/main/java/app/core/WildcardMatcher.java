/*
 * Matches a string against a wildcard expression by rewriting the expression into a regular
 * expression and testing the whole string with it. matches handles nulls, the empty case and the
 * single-token case, then hands off to matchRegex. matchRegex builds the regex from strings that
 * small helpers below rebuild on every call by XORing longs with a key through unpackBytes.
 * matchFrom is a separate recursive matcher that walks '?' and '*' one character at a time.
 */
package app.core;

import java.util.Arrays;
import java.util.regex.Pattern;

import lombok.NonNull;

@Deprecated
public class WildcardMatcher {
    public static int state;

    /**
     * The first argument is the wildcard expression and the second is the string tested against
     * it; only the first is rewritten into a regex.
     */
    public static boolean matches(@NonNull String text, @NonNull String pattern) {
        if (text == null) {
            throw new NullPointerException(nullStringMessage());
        }
        if (pattern == null) {
            throw new NullPointerException(nullPatternMessage());
        }
        if (text.length() == 0) {
            // if they are both empty matches, otherwise false
            return pattern.length() == 0;
        }
        // When the expression is exactly the token from anyToken, any string matches, and no regex
        // is compiled.
        if (text.equals(anyToken())) {
            return true;
        }
        return matchRegex(text, pattern);
    }

    // Turns the wildcard text into a regular expression and matches the whole pattern against it
    private static boolean matchRegex(@NonNull String text, @NonNull String pattern) {
        if (text == null) {
            throw new NullPointerException(nullStringMessage());
        }
        if (pattern == null) {
            throw new NullPointerException(nullPatternMessage());
        }
        // The rewrites run in a fixed order: suffix text first, then the marker token, then the
        // any token. Later replacements are therefore never touched by earlier ones. The result is
        // wrapped in regexPrefix and regexSuffix, compiled anew on each call, and matches()
        // requires the whole tested string to fit.
        return Pattern.compile(
                regexPrefix()
                        + text.replace(regexSuffix(), suffixReplacement())
                        .replace(markerToken(), markerReplacement())
                        .replace(anyToken(), anyReplacement())
                        + regexSuffix()
        ).matcher(pattern).matches();
    }

    // Recursive wildcard match of text from indexWildcard against pattern from indexPattern
    private static boolean matchFrom(@NonNull String text, @NonNull String pattern, int indexWildcard, int indexPattern) {
        if (text == null) {
            throw new NullPointerException(nullStringMessage());
        }
        if (pattern == null) {
            throw new NullPointerException(nullPatternMessage());
        }
        while (indexWildcard < text.length()) {
            switch (text.charAt(indexWildcard)) {
                case '?': // single wildcard, matches one pattern character
                    if (indexPattern >= pattern.length()) {
                        return false;
                    }
                    indexWildcard++;
                    indexPattern++;
                    break;
                case '*':
                    indexWildcard++;
                    // The loop starts at indexPattern, so the star first tries matching zero
                    // characters. Example: expression "a*c" against "abc": 'a' matches, then the
                    // star tries position 1, where 'c' fails against 'b', then position 2, where
                    // 'c' matches and the walk ends with true.
                    for (int idx2 = indexPattern; idx2 < pattern.length() ; idx2++) {
                        // try each remaining start position in the pattern
                        if (matchFrom(text, pattern, indexWildcard, idx2)) {
                            return true;
                        }
                    }
                    return false;
                default:
                    if (indexPattern >= pattern.length() || text.charAt(indexWildcard) != pattern.charAt(indexPattern)) {
                        return false;
                    }
                    indexPattern += 1;
                    ++indexWildcard;
            }
        }
        // Reached once the expression is used up; it succeeds if the tested string is used up too,
        // or if the expression ends in a star.
        return indexPattern >= pattern.length() || text.charAt(text.length() - 1) == '*';
    }
        private static String anyToken() {
            // One long unpacks to eight bytes, and only the lowest one is kept as the token.
            long[] anyTokenEncoded = new long[]{-9222211612497454811L};
            byte[] rawChar = unpackBytes(anyTokenEncoded, -9222211612497454833L);
            return new String(Arrays.copyOf(rawChar, 1), 0, 1);
        }
        private static String anyReplacement() {
            long[] anyReplacementEncoded = new long[]{-2798824758726543147L};
            byte[] charBytes = unpackBytes(anyReplacementEncoded, -2798772858775962231L);
            charBytes = Arrays.copyOf(charBytes, 6);
            return new String(charBytes, 0, 6);
        }
    private static String nullStringMessage() {
        // Five longs give 40 bytes, and the message is the first 39 of them.
        long[] nullStringMessageEncoded = new long[]{-3226523591399278862L, -2578005203116263771L, -2781506104017388576L, -7548312379348847632L, -5249199398093165332L};
        byte[] decodedChars = unpackBytes(nullStringMessageEncoded, -5238965648019284091L);
        return new String(Arrays.copyOf(decodedChars, 39), 0, 39);
    }

    private static String nullPatternMessage() {
        long[] nullPatternMessageEncoded = new long[]{3457926338734702451L, 8138576141518830187L, 3019956772815956590L, 3598408956430906912L};
        // Nothing is trimmed here, so all 32 unpacked bytes become the string.
        byte[] decodedBytes = unpackBytes(nullPatternMessageEncoded, 6745381306707123968L);
        return new String(decodedBytes);
    }
    // XORs each value with the key and splits it into eight bytes, lowest byte first
    private static byte[] unpackBytes(long[] data, long key) {
        // Each long fills eight bytes from i*8, lowest byte first, so the output is eight times as
        // long as the input array.
        byte[] bytes = new byte[data.length * 8];
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < 8; j++) {
                bytes[i * 8 + j] = (byte) ((data[i] ^ key) >> (j * 8) & 0xFF);
            }
        }
        return bytes;
    }
    private static String regexSuffix() {
        // Keeps two bytes; this text both closes the regex and is the first thing rewritten inside
        // the expression.
        long[] regexSuffixEncoded = new long[]{7565451476067588854L};
        byte[] bytes = unpackBytes(regexSuffixEncoded, 7565451476067606442L);
        bytes = Arrays.copyOf(bytes, 2);
        return new String(bytes, 0, 2);
    }

    private static String markerReplacement() {
        long[] markerReplacementEncoded = new long[]{-2492332230360784322L};
        byte[] decodedChar = unpackBytes(markerReplacementEncoded, -2492331881727989918L);
        decodedChar = Arrays.copyOf(decodedChar, 5);
        return new String(decodedChar, 0, 5);
    }

    private static String suffixReplacement() {
        long[] suffixReplacementEncoded = new long[]{-1679613865140142214L};
        byte[] rawChar = unpackBytes(suffixReplacementEncoded, -1665896095066326490L);
        rawChar = Arrays.copyOf(rawChar, 7);
        return new String(rawChar, 0, 7);
    }

    private static String markerToken() {
        long[] markerTokenEncoded = new long[]{5176419796670858362L};
        byte[] decodedChar = unpackBytes(markerTokenEncoded, 5176419796670858309L);
        decodedChar = Arrays.copyOf(decodedChar, 1);
        return new String(decodedChar, 0, 1);
    }

    private static String regexPrefix() {
        long[] regexPrefixEncoded = new long[]{6741388088314744440L};
        byte[] decodedChar = unpackBytes(regexPrefixEncoded, 6741388088314732324L);
        decodedChar = Arrays.copyOf(decodedChar, 2);
        return new String(decodedChar, 0, 2);
    }
}
