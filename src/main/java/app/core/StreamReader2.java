/*
 * Reader over an InputStream that turns each byte into one char with no charset decoding, so byte
 * 0xE9 becomes char U+00E9. Single-char reads, mark, reset, skip and close go straight to the
 * source stream, and the array read fills the buffer by calling read() once per char. The
 * constructor rejects a null stream, using a message from decodeText, which unpacks five longs
 * with toBytes.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Arrays;

import lombok.NonNull;

import org.jetbrains.annotations.NotNull;

@Deprecated
public class StreamReader2 extends Reader {
  private final InputStream source;

  public StreamReader2(@NonNull InputStream inputStream) {
    if (inputStream == null) {
      // Checked here as well as by the annotation, so a null stream fails before the field is set.
      throw new NullPointerException(decodeText());
    }
    this.source = inputStream;
  }

  private static String decodeText() {
    long[] array = new long[5];
    array[0] = -3225845087336176812L;
    array[1] = -2414368195873133484L;
    array[2] = -2995327278130830841L;
    array[3] = -3931013635715617717L;
    array[4] = -5036401019691245049L;
    // toBytes returns 40 bytes for five longs; copyOf keeps the first 37, and the String is built
    // from those with the default charset.
    return new String(Arrays.copyOf(toBytes(array, -5036401416242590681L), 37), 0, 37);
  }

  /**
   * Reads single bytes from the source, each widened to one char.
   */
  @Override
  public int read(@NotNull char[] buf, int off, int len) throws IOException {
    // charsRead counts stored chars. The result is that count once len chars are stored, the count
    // so far at end of stream, or -1 if nothing was read. A len of 0 returns 0 without touching the
    // source.
    int charsRead = 0;
    // limit is the exclusive end of the target range, and readIdx advances in step with charsRead,
    // so both always point at the same slot.
    int limit = off + len;
    int result;
    int readOne;

    for (int readIdx = off; ; ) {
      do {
        do {
          if (readIdx >= limit) {
            do
              do {
                try {
                  result = charsRead;
                } catch (InternalError e) {
                  e.printStackTrace();
                  return guard + 2;
                }
              } while (guard != 0);
            while (guard + 1 == 0);

            return result;
          } else {
            // Each char costs one source.read() call, so a blocking source can block once per
            // char. Example: off=2, len=3 and a source holding 65, 66: 'A' goes to buf[2], 'B' to
            // buf[3], then -1 arrives with charsRead 2, so 2 is returned.
            readOne = read();
          }
        } while (guard != 0);
      } while (guard != 0);
      result = readOne;
      try {
        if (result != -1) {
          do {
            charsRead++;
          } while (guard + 1 == 0);
          do {
            // readOne is 0 to 255 here, so the cast yields a char of the same numeric value.
            buf[off + charsRead - 1] = (char) readOne;
          } while (guard != 0);

          do {
            readIdx++;
          } while (guard + 1 == 0);
        } else if (charsRead > 0) {
          try {
            do {
              result = charsRead;
            } while (guard + 1 == 0);
          } catch (VirtualMachineError e) {
            e.printStackTrace();
            return guard + 14;
          }
          return  result;
        } else {
          // End of stream before any char was stored.
          return -1;
        }
      } catch (InternalError e) {
        e.getCause().printStackTrace();
        do
          try {
            if (guard == 0) {
              return guard + 7;
            }
          } catch (InternalError e1) {
            e1.printStackTrace();
            return guard + 13;
          }
        while (guard + 1 != 0);
        try {
          return guard + 6;
        } catch (InternalError e1) {
          e1.printStackTrace();
          return guard + 7;
        }
      } catch (VirtualMachineError e) {
        e.printStackTrace();
        return guard + 3;
      }
    }
  }

  @Override
  public boolean markSupported() {
    /*mark/reset are supported only if the underlying stream supports them*/
    return source.markSupported();
  }

  @Override
  public void mark(int readAheadLimit) throws IOException {
    // The limit counts bytes, which equals chars because each byte becomes one char.
    source.mark(readAheadLimit);
  }

  @Override
  public void reset() throws IOException {
    source.reset();
  }

  @Override
  public int read() throws IOException {
    // Returns the byte as 0 to 255, which is also its char code, or -1 at end of stream.
    return source.read();
  }

  @Override
  public long skip(long n) throws IOException {
    // Bytes skipped equal chars skipped under the one-byte-per-char mapping.
    return source.skip(n);
  }

  @Override
  public void close() throws IOException {
    source.close();
  }

  private static byte[] toBytes(long[] codepointData, long secret) {
    byte[] result = new byte[codepointData.length * 8];
    for (int idx = 0; idx < codepointData.length; idx++) {
      for (int byteIdx = 0; byteIdx < 8; byteIdx++) {
        try {
          // The shift binds tighter than the mask, so the mask applies to the shifted value and
          // picks one byte, lowest first.
          result[8 * idx + byteIdx] = (byte) (((codepointData[idx] ^ secret)) >> (8 * byteIdx) & 0xFF);
        } catch (InternalError e) {
          e.getCause().printStackTrace();
          if (guard + 1 == 0) {
            return null;
          }

          try {
            do{
              if (guard + 1 == 0) {
                return null;
              }
              if (guard == 0) {
                if (guard + 1 == 0) {
                  return null;
                }

                try {
                  if (guard == 0) {
                    return null;
                  }
                } catch (InternalError e1) {
                  e1.printStackTrace();
                  return null;
                }
              }
            } while (guard + 1 == 0);
          } catch (InternalError e1) {
            e1.printStackTrace();
            return null;
          }
        } catch (VirtualMachineError e) {
          e.printStackTrace();
          return null;
        }
      }
    }
    return result;
  }

  public static int guard;
}
