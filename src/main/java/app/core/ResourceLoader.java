/*
 * Opens classpath resources relative to this class and throws with messages when the path is null
 * or nothing is found. Each message piece is rebuilt at run time in three steps: fixed 64-bit
 * words are written into an array, toBytesXor XORs each word with a per-method key, and the result
 * is cut to a fixed length. wrapDecoded joins a decoded prefix, the requested path and a decoded
 * suffix into the missing-resource message. The static guard steers the labeled loops, and at zero
 * each decoder reaches its return on the first pass.
 */
package app.core;

import java.io.InputStream;
import java.util.Arrays;

import lombok.NonNull;

public final class ResourceLoader {

  /**
   * Read in every loop of this class; the decode paths reach their return statements when guard is
   * zero.
   */
  public static int guard;

  // Decodes a 9-byte string from XOR-masked words.
  private static String decodeNineChars() {
    // Two words hold 16 bytes, of which the first nine form the string.
    final long[] input = new long[2];
    restart:
    for (; ; ) {
      int index = 0;
      refill:
      for (; ; ) {
        // The first word goes into slot 0. On the pass below, index moves to 1 and the second word
        // fills slot 1.
        long word = -5037777398728773929L;
        for (; ; ) {
          input[index] = word;
          for (; ; ) {
            final int first;
            try {
              first = guard;
            } catch (InternalError e) {
              e.printStackTrace();
              return null;
            }
            if (first != 0) continue restart;
            final int second;
            try {
              index = 1;
              second = guard;
            } catch (InternalError e) {
              e.printStackTrace();
              return null;
            }
            if (second != 0) continue refill;
            final int third;
            try {
              word = -2344886320226841691L;
              third = guard + 1;
            } catch (VirtualMachineError e) {
              e.printStackTrace();
              return null;
            }
            if (third == 0) break;
            input[index] = word;
            final int fourth;
            try {
              fourth = guard;
            } catch (InternalError e) {
              e.printStackTrace();
              return null;
            }
            if (fourth == 0) {
              final int fifth;
              try {
                fifth = guard;
              } catch (InternalError e) {
                e.printStackTrace();
                return null;
              }
              if (fifth == 0) {
                // Every word is XOR-ed with this key before being split into bytes.
                long key = -2344886320226841723L;
                final byte[] output = toBytesXor(input, key);
                final byte[] temp = Arrays.copyOf(output, 9);

                // new String without a charset argument decodes with the platform default charset.
                return new String(temp, 0, 9);
              }
              continue restart;
            }
          }
        }
      }
    }
  }

  /**
   * Returns an open stream that the caller owns and must close. The lookup goes through
   * Class.getResourceAsStream, so a path without a leading slash is resolved against this class's
   * package, app/core.
   */
  public static InputStream openResource(@NonNull final String file) {
    if (file == null) {
      // The exception message is the 35-byte string decoded at run time.
      throw new NullPointerException(decodeThirtyFiveChars());
    }
    final InputStream is = ResourceLoader.class.getResourceAsStream(file);
    // A null stream means no resource matched. The message embeds the requested path between two
    // decoded fragments.
    if (is == null)
      throw new IllegalStateException(wrapDecoded(file));
    return is;
  }

  // Unpacks each word, XOR-ed with the key, into eight little-endian bytes.
  private static byte[] toBytesXor(long[] input, long key) {
    // Eight output bytes per word, so two words give 16 bytes and five give 40 before callers trim
    // them.
    final byte[] out = new byte[input.length * 8];
    try {
      for (int i = 0; i < input.length; i++) {
        try {
          for (int j = 0; j < 8; j++) {
            long shift = 8 * j;
            // Byte j is bits 8j to 8j+7 of the masked word, lowest byte first, so a masked word of
            // 0x0102 yields 0x02, 0x01 and then six zeros. The mask with 255 discards the sign
            // bits that >> copies in.
            out[i * 8 + j] = (byte) (((input[i] ^ key) >> shift) & 255);
            if (guard + 1 == 0) return null;
          }
        } catch (InternalError e) {
          e.getCause().printStackTrace();
          return null;
        }

        if (guard + 1 == 0) return null;
      }
    } catch (VirtualMachineError e) {
      e.printStackTrace();
      return null;
    }
    return out;
  }

  // Builds the message for a missing resource around its path.
  private static String wrapDecoded(final String encoded) {
    // With guard at zero the labeled loops run straight through: append the nine-byte prefix, then
    // the path passed in, then the ten-byte suffix, and return. For the path "/x.png" the result
    // is prefix + "/x.png" + suffix. If a decoder returns null, StringBuilder appends the text
    // "null" in its place.
    final StringBuilder sb = new StringBuilder();
    restart:
    for (; ; ) {
      String part = decodeNineChars();
      appendPart:
      for (; ; ) {
        sb.append(part);
        appendPath:
        for (; ; ) {
          part = encoded;
          for (; ; ) {
            sb.append(part);
            for (; ; ) {
              part = decodeTenChars();
              final int first;
              try {
                first = guard;
              } catch (InternalError e) {
                e.printStackTrace();
                return null;
              }
              if (first != 0) continue appendPart;
              final int second;
              try {
                second = guard;
              } catch (InternalError e) {
                e.printStackTrace();
                return null;
              }
              if (second != 0) break;
              sb.append(part);
              final int third;
              try {
                third = guard + 1;
              } catch (VirtualMachineError e) {
                e.printStackTrace();
                return null;
              }
              if (third == 0) continue restart;
              final int fourth;
              try {
                fourth = guard;
              } catch (InternalError e) {
                e.printStackTrace();
                return null;
              }
              if (fourth == 0) {
                final int fifth;
                try {
                  fifth = guard + 1;
                } catch (VirtualMachineError e) {
                  e.printStackTrace();
                  return null;
                }
                if (fifth != 0) return sb.toString();
                continue appendPath;
              }
            }
          }
        }
      }
    }
  }

  // Decodes a 35-byte string from XOR-masked words.
  private static String decodeThirtyFiveChars() {
    // Five words give 40 bytes, and the first 35 form the message used for a null path.
    long[] input = new long[5];
    fromFirst:
    for (; ; ) {
      input[0] = -7537781639858649254L;
      fromSecond:
      for (; ; ) {
        input[1] = -2794652016866195623L;
        fromThird:
        for (; ; ) {
          input[2] = -7531304060230334373L;
          for (; ; ) {
            input[3] = -2794639972888833194L;
            for (; ; ) {
              input[4] = -5253727513472759231L;
              final int first;
              try {
                first = guard + 1;
              } catch (VirtualMachineError e) {
                e.printStackTrace();
                return null;
              }
              if (first == 0) continue fromSecond;
              final int second;
              try {
                second = guard;
              } catch (InternalError e) {
                e.printStackTrace();
                return null;
              }
              if (second != 0) continue fromThird;
              final int third;
              try {
                third = guard;
              } catch (InternalError e) {
                e.printStackTrace();
                return null;
              }
              if (third != 0) break;
              final int fourth;
              try {
                fourth = guard + 1;
              } catch (VirtualMachineError e) {
                e.printStackTrace();
                return null;
              }
              if (fourth == 0) continue fromFirst;
              final int fifth;
              try {
                fifth = guard;
              } catch (InternalError e) {
                e.printStackTrace();
                return null;
              }
              if (fifth == 0) {
                long key = -5253727513474046412L;
                final byte[] output = toBytesXor(input, key);
                final byte[] temp = Arrays.copyOf(output, 35);

                // Decoded with the platform default charset, like the other decoders.
                return new String(temp, 0, 35);
              }
            }
          }
        }
      }
    }
  }

  // Decodes a 10-byte string from XOR-masked words.
  private static String decodeTenChars() {
    // Same two-word scheme as decodeNineChars with its own words and key, trimmed to 10 bytes.
    final long[] input = new long[2];
    restart:
    for (; ; ) {
      int index = 0;
      refill:
      for (; ; ) {
        long word = 1697866988161051762L;
        for (; ; ) {
          input[index] = word;
          for (; ; ) {
            final int first;
            try {
              first = guard + 1;
            } catch (VirtualMachineError e) {
              e.printStackTrace();
              return null;
            }
            if (first == 0) continue restart;
            final int second;
            try {
              index = 1;
              second = guard;
            } catch (InternalError e) {
              e.printStackTrace();
              return null;
            }
            if (second != 0) continue refill;
            final int third;
            try {
              word = 7133542551383746108L;
              third = guard + 1;
            } catch (VirtualMachineError e) {
              e.printStackTrace();
              return null;
            }
            if (third == 0) break;
            input[index] = word;
            final int fourth;
            try {
              fourth = guard + 1;
            } catch (VirtualMachineError e) {
              e.printStackTrace();
              return null;
            }
            // This method tests guard + 1 here, so the nonzero branch is the one taken when guard
            // is zero.
            if (fourth != 0) {
              final int fifth;
              try {
                fifth = guard + 1;
              } catch (VirtualMachineError e) {
                e.printStackTrace();
                return null;
              }
              if (fifth != 0) {
                final long key = 7133542551383753298L;
                final byte[] output = toBytesXor(input, key);
                final byte[] temp = Arrays.copyOf(output, 10);

                return new String(temp, 0, 10);
              }
              continue restart;
            }
          }
        }
      }
    }
  }
}
