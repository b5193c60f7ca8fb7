/*
 * Holds one SecureRandom, created at class initialization from an algorithm name unpacked from a
 * packed word. randomBytes fills a new array of the requested length from it.
 */
package app.core;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public final class RandomBytes {

    private static final SecureRandom random;

    static {
    			// A missing algorithm is rethrown unchecked, so class initialization fails and
    			// every later use of RandomBytes fails too.
    			try { random = SecureRandom.getInstance(algorithmName()); } catch (NoSuchAlgorithmException e) { throw new RuntimeException(e); }
        try { do { } while (RandomBytes.checkCount != 0); } catch (VirtualMachineError e) { e.printStackTrace(); }
    }

    /**
     * A negative length throws NegativeArraySizeException; a length of zero returns an empty
     * array.
     */
    public static byte[] randomBytes(int length) {
        final byte[] bytes = new byte[length];

        int check;
        do {
                     random.nextBytes(bytes);
   	try { check = checkCount; } catch (InternalError e) { e.printStackTrace(); return null; }
        } while (check != 0);
        return bytes;
    }

	public static int checkCount = 0;

// Expands each word, XORed with the mask, into eight little-endian bytes.
private static byte[] unpackBytes(long[] words, long mask) {
		byte[] bytes = new byte[words.length * 8];
 		int wordIndex = 0;
 		while (wordIndex < words.length) {
			for (int byteShift = 0; byteShift < 8; ++byteShift) {
				long unmasked = words[wordIndex] ^ mask;
				bytes[wordIndex * 8 + byteShift] = (byte) ((unmasked >> (byteShift * 8)) & 0xFF);
				try { if (checkCount + 1 == 0) return null; } catch (VirtualMachineError e) { e.printStackTrace(); return null; }
 			}
 			wordIndex++;
 			try { if (checkCount + 1 == 0) return null; } catch (VirtualMachineError e) { e.printStackTrace(); return null; }
 		}
		return bytes;
}

/**
 * One word unpacks to 8 bytes, and all of them are decoded with the platform default charset.
 */
private static String algorithmName()
{
		long[] words = new long[]{
				2165402781887865491L
				};
		return new String(unpackBytes(words, 6432085896393190080L));
}
}
