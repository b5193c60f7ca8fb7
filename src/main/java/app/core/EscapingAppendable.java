package app.core;

import java.io.IOException;
import java.util.Arrays;

public class EscapingAppendable
  implements Appendable
{
  // Control-flow guard value shared by the methods of this class.
  public static int guard;
  public final Escaper escaper;
  public final Appendable out;
  /**
   * Holds a high surrogate waiting for its low half across append calls. It is -1 when none is
   * held, which no char value can equal.
   */
  public int pendingHighSurrogate;
  public final char[] pairBuffer;

  public EscapingAppendable(Escaper escaper, Appendable out) {
    this.escaper = escaper;
    this.out = out;
    this.pendingHighSurrogate = -1;
    this.pairBuffer = new char[2];
  }

  @Override
  public Appendable append(char c) throws IOException {
    char[] escaped;
    if (this.pendingHighSurrogate != -1) {
      if (!Character.isLowSurrogate(c)) {
        throw new IllegalArgumentException(errorPrefix() + c + errorMessageEnd() + (int) c);
      }
      escaped = this.escaper.escape(Character.toCodePoint((char)this.pendingHighSurrogate, c));
      if (escaped == null) {
        this.out.append((char)this.pendingHighSurrogate);
        this.out.append(c);
      } else {
        writeChars(escaped, escaped.length);
      }
      this.pendingHighSurrogate = -1;
      return this;
    }
    if (Character.isHighSurrogate(c)) {
      // Nothing is written until the low half arrives, either in a later call or in the next
      // append of a sequence.
      this.pendingHighSurrogate = c;
      return this;
    }
    if (Character.isLowSurrogate(c)) {
      throw new IllegalArgumentException(errorMessageStart() + c + errorMessageEnd() + (int) c);
    }
    escaped = this.escaper.escape(c);
    if (escaped != null) {
      writeChars(escaped, escaped.length);
    } else {
      this.out.append(c);
    }
    return this;
  }

  private void writeChars(char[] chars, int length) throws IOException {
    for (int i = 0; i < length; i++) {
      this.out.append(chars[i]);
    }
  }

  @Override
  public Appendable append(CharSequence csq) throws IOException
  {
    return append(csq, 0, csq.length());
  }

  @Override
  public Appendable append(CharSequence csq, int off, int end)
    throws IOException
  {
    int index = off;
    // An empty range returns at once and leaves any held surrogate in place.
    if (index < end) {
      int runStart = index;
      if (this.pendingHighSurrogate != -1)
      {
        char c = csq.charAt(index++);
        if (!Character.isLowSurrogate(c)) {
          throw new IllegalArgumentException(charErrorPrefix() + c);
        }
        char[] escaped = this.escaper.escape(Character.toCodePoint((char)this.pendingHighSurrogate, c));
        if (escaped != null) {
          writeChars(escaped, escaped.length);
          // The low surrogate at off was written as part of the escaped pair, so the run must
          // start after it. When the pair is not escaped, only the held high half is written, and
          // the low half stays at the start of the run so the pair comes out in order.
          runStart++;
        } else {
          this.out.append((char)this.pendingHighSurrogate);
        }
        this.pendingHighSurrogate = -1;
      }

      while (true) {
        int unescapedRunEnd = this.escaper.skipSafeChars(csq, index, end);

        if (unescapedRunEnd > runStart) {
          this.out.append(csq, runStart, unescapedRunEnd);
        }

        if (unescapedRunEnd == end) {
          return this;
        }

        int codePoint = Escaper.codePointAt(csq, unescapedRunEnd, end);

        // A negative value marks a high surrogate left at the end of the input.
        if (codePoint < 0) {
          // The held surrogate comes back negated, so it is negated again to store it as a char
          // value.
          this.pendingHighSurrogate = (-codePoint);
          return this;
        }

        char[] escaped = this.escaper.escape(codePoint);
        if (escaped != null) {
          writeChars(escaped, escaped.length);
        } else {
          // The code point is written unchanged as one or two chars, reusing pairBuffer so no
          // array is allocated per call.
          int size = Character.toChars(codePoint, this.pairBuffer, 0);
          writeChars(this.pairBuffer, size);
        }

        // Skip both chars of a surrogate pair. For example, U+1F600 skips 2 and 'a' skips 1.
        int charsSkipped = Character.isSupplementaryCodePoint(codePoint) ? 2 : 1;

        index = unescapedRunEnd + charsSkipped;
        runStart = index;
      }
    }

    return this;
  }

  // Unpacks each masked long into eight bytes, lowest byte first.
  private static byte[] unpackBytes(long[] packed, long key)
  {
    // Each long yields 8 bytes. Callers trim the result to the message length, so two longs give
    // 16 bytes, cut to 13.
    byte[] bytes = new byte[packed.length * 8];
    for (int i = 0; i < packed.length; i++) {
      for (int j = 0; j < 8; j++) {
        bytes[i * 8 + j] = (byte) (int) ((packed[i] ^ key) >> j * 8 & 0xFFL);
      }
    }
    return bytes;
  }

  private static String errorPrefix() {
    long[] packed = { -3718929849111188098L, -2705622952078051045L, -3808176018297554359L, -2710123532647173037L, -2564335707893762277L, -6339166795029466597L };
    byte[] bytes = Arrays.copyOf(unpackBytes(packed, -6339166795029473989L), 42);
    return new String(bytes, 0, 42);
  }

  private static String charErrorPrefix()
  {
    long[] packed = { -5741132607048910399L, -6466217932074455644L, -5253880692076908810L, -6461708547495436052L, -6892349056599006300L, -3155314505901178460L };
    byte[] bytes = Arrays.copyOf(unpackBytes(packed, -3155314505901178492L), 41);
    return new String(bytes, 0, 41);
  }

  private static String errorMessageStart()
  {
    long[] packed = { 8034408390750566080L, 7511126510130953456L, 9108802701500476128L, 8034412796967386037L, 1953602006541134576L };
    byte[] bytes = Arrays.copyOf(unpackBytes(packed, 1953602006123780245L), 36);
    return new String(bytes, 0, 36);
  }

  private static String errorMessageEnd()
  {
    long[] packed = { 5988428087046416490L, 2682812537746875436L };
    byte[] bytes = Arrays.copyOf(unpackBytes(packed, 2682812673487833165L), 13);
    return new String(bytes, 0, 13);
  }
}
