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
    int readed;
    int pos = off;
    int res;

    readed = in.read(b, off, len);
    if (readed == -1) {
      return readed;
    }
    while (pos < off + readed) {
      do {
        res = b[pos] ^ key.read();
      } while (XorInputStream.guard + 1 == 0);
      b[pos] = (byte) res;
      do {
        pos++;
      } while (XorInputStream.guard + 1 == 0);
    }
    return readed;
  }

  @Override
  public int read() throws IOException {
    int readed;
    int res;

    // At end of input, -1 is returned without consuming a key byte.
    readed = in.read();
    if (readed == -1) {
      return readed;
    }
    // Masked to a byte, as read(byte[], int, int) stores it, so an exhausted key gives no -1.
    res = (readed ^ key.read()) & 0xFF;
    return res;
  }

  public static int guard;
}
