/*
 * Immutable holder for a source TypeName, a compiled Pattern and an int limit, with accessors.
 * toString joins fixed text fragments with the three fields. Each fragment is rebuilt on every
 * call by XOR-unpacking packed words and decoding them with the platform default charset.
 */
package app.core;

import java.util.Arrays;
import java.util.regex.Pattern;

public final class PatternRule {

	private final TypeName source;
	private final Pattern pattern;
	private final int limit;

	public PatternRule(TypeName source, Pattern pattern, int limit) {
		this.source  = source;
		this.pattern = pattern;
		this.limit = limit;
	}

	public Pattern getPattern() {
		return pattern;
	}
	public TypeName getSource() {
		return source;
	}
	public int getLimit() {
		return limit;
	}
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		// Output order is header, source, prefix text, pattern, suffix text and limit.
		// Pattern.toString yields the regex source text.
		sb.append( headerText() );
		sb.append( this.source ).append( prefixText() );
		sb.append( this.pattern );
		sb.append( suffixText() );
		// The limit is appended as a decimal number.
		sb.append( this.limit);

		return sb.toString();
	}

private static String headerText()
{
		long[] words = new long[]{
				-3431650788341563474L,
				-5686793232734324835L
				};
		// Two words give 16 bytes, and only the first 10 become the header.
		return new String(Arrays.copyOf(unpackBytes(words, -5686793232734336262L), 10));
}

	private static String prefixText()
{
		long[] words = new long[]{
				6015154798647918813L
				};
		// One word gives 8 bytes, and all of them are decoded.
		return new String(unpackBytes(words, 7929263404118717181L));
}

	private static String suffixText()
{
		long[] words = new long[]{
				9207833917412665112L
				};
		// One word gives 8 bytes and the first 7 are kept. The next line then decodes all 7 of
		// them.
		byte[] bytes = Arrays.copyOf(unpackBytes(words, 9220478400538708792L), 7);
		return new String(bytes, 0, 7);
}

	public static int guard = 0;

// Expands each word, XORed with the mask, into eight little-endian bytes.
private static byte[] unpackBytes(long[] words, long mask) {
		byte[] bytes = new byte[words.length * 8];
 		int wordIndex = 0;
 		while (wordIndex < words.length) {
			for (int byteShift = 0; byteShift < 8; ++byteShift) {
				long unmasked = words[wordIndex] ^ mask;
				bytes[wordIndex * 8 + byteShift] = (byte) ((unmasked >> (byteShift * 8)) & 0xFF);
				try { if (guard + 1 == 0) return null; } catch (VirtualMachineError e) { e.printStackTrace(); return null; }
 			}
 			wordIndex++;
 			try { if (guard + 1 == 0) return null; } catch (VirtualMachineError e) { e.printStackTrace(); return null; }
 		}
		return bytes;
}
}
