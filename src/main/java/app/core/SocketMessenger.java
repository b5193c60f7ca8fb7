package app.core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import lombok.NonNull;

/** Helper class for exchanging frame messages via a socket.
  */
@Deprecated
public class SocketMessenger implements Cursor {

  /** Underlying socket.
    */
  protected final Socket socket;

  /** Input stream caching.
    * (set on first accessor call)
    */
  private InputStream input;

  /** Output stream caching.
    * (set on first accessor call)
    */
  private OutputStream output;

  /** Associate this messenger with a socket.
    */
  public SocketMessenger(@NonNull Socket socket) {
    // Checked before assignment, so a messenger never holds a null socket.
    if (socket == null)
      throw new NullPointerException(nullSocketMessage());
    this.socket = socket;
  }

  /*
   * (From interface.)
   */
  @Override
  public Frame readFrame() throws IOException {
    // Reads a single text frame from the socket input.
    Frame frame = new Frame(Frame.Kind.TEXT);
    // Every read goes through the one cached buffered stream, so bytes buffered past this frame
    // are kept for the next call.
    frame.readFrom(getInput());
    return frame;
  }

  /*
   * (From interface.)
   */
  @Override
  public void write(@NonNull Frame frame) throws IOException {
    if (frame == null)
      throw new NullPointerException(nullArgumentMessage());
    // Output flushed just after each written frame.
    OutputStream out = getOutput();
    // Write message, masked as a client writes it:
    frame.writeTo(out, true);
    // Flush out:
    out.flush();
  }

  /*
   * (From interface.)
   */
  @Override
  public void flush() throws IOException {
    // Fetching the stream creates it if nothing was written yet; the flush then has nothing to
    // send.
    getOutput().flush();
  }

  /*
   * (From interface.)
   */
  @Override
  public void close() throws IOException {
    // Closing the socket also closes its streams, and this method does not flush buffered output
    // first.
    socket.close();
  }

  // -- Private --

  private InputStream getInput() throws IOException {
    // Created once and reused; a second wrapper would lose bytes already buffered by the first.
    InputStream r = input;
    if (r == null)
      r = input = new BufferedInputStream(socket.getInputStream());
    return r;
  }

  private OutputStream getOutput() throws IOException {
    OutputStream r = output;
    if (r == null)
      r = output = new BufferedOutputStream(socket.getOutputStream());
    return r;
  }

  // -- Messages --

  // Message for a null socket argument.
  private static String nullSocketMessage() {
    // Bytes are turned into text with the platform default charset.
    return new String(unpackBytes(new long[]{
        -4620900419476959527L, -5577043371638062631L, -5005089332829925494L, -6514993851950825018L, -2954581790095224950L},
        -2954581358913248854L), 0, 37);
  }

  // Message for a null frame argument.
  private static String nullArgumentMessage() {
    return new String(unpackBytes(new long[]{
        -12054867029371731L, -4982325712037526871L, -6134353326604873308L, -5291660028288868948L, -2328317969446530637L},
        -2328278230452850240L), 0, 38);
  }

  // Unmasks each word and splits it into bytes, lowest byte first.
  private static byte[] unpackBytes(long[] words, long obfuscationMask) {
    // The result is always a multiple of 8 bytes; five words give 40 bytes, of which callers keep
    // 37 or 38.
    final byte[] unpackedBytes = new byte[words.length * 8];
    for (int i = 0; i < words.length; i++)
      for (int j = 0; j < 8; j++) {
        final long nextWord = words[i] ^ obfuscationMask;
        // Byte j of word i goes to index i * 8 + j, lowest byte first.
        unpackedBytes[i * 8 + j] = (byte)((nextWord >> (j * 8)) & 0xFFL);
      }
    return unpackedBytes;
  }
}
