/*
 * Filter stream that XORs each byte from the wrapped stream with the next byte from a key stream.
 * Applying the same key sequence twice restores the original bytes. The key is consumed in step
 * with the data, one key byte per data byte returned.
 */
package app.core;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

@Deprecated
public class XorInputStream extends FilterInputStream {

  private final InputStream key;

  public XorInputStream(InputStream in, InputStream key) {
    super(in);
    this.key = key;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    int count;
    int pos = off;
    int value;

    // Only the count bytes actually read are transformed, and end of stream is passed through
    // without reading the key.
    count = in.read(b, off, len);
    if (count == -1) {
      return count;
    }
    while (pos < off + count) {
      do {
        // The byte is sign-extended before the XOR, but the cast below keeps only the low eight
        // bits; a key at its end returns -1, which inverts every bit.
        value = b[pos] ^ key.read();
      } while (XorInputStream.guard + 1 == 0);
      b[pos] = (byte) value;
      do {
        pos++;
      } while (XorInputStream.guard + 1 == 0);
    }
    return count;
  }

  @Override
  public int read() throws IOException {
    int value;

    value = in.read();
    if (value == -1) {
      return value;
    }
    // Masked to a byte, as read(byte[], int, int) stores it, so an exhausted key gives no -1.
    return (value ^ key.read()) & 0xFF;
  }

  public static int guard;
}
