package app.core;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import lombok.NonNull;

/**
 * Reads and writes start lines, status lines, header blocks and bodies over byte streams.
 */
@Deprecated
public final class MessageCodec {

  public static int guard;

  /**
   * These arrays are written to streams directly and shared by every call, so they must never be
   * modified.
   */
  private static final byte[] lineEnd = {'\r', '\n'};
  private static final byte[] separator = {':', ' '};

  /**
   * Serializes a header block: each field as {@code name ':' ' ' value CRLF}, UTF-8 encoded.
   *
   * @param headers header fields to write
   * @param stream  the {@link OutputStream} receiving the wire format
   * @throws IOException if writing fails
   */
  private static void writeHeaders(@NonNull Headers headers, @NonNull OutputStream stream) throws IOException {
    // Names and values are written as UTF-8, while start and status lines use ISO-8859-1, so the
    // same non-ASCII text gives different bytes in the two places.
    headers.forEachEntry((name, value) -> {
      stream.write(encode(name, StandardCharsets.UTF_8));
      stream.write(separator);
      stream.write(encode(value, StandardCharsets.UTF_8));
      stream.write(lineEnd);
    });
  }

  /**
   * Encodes a {@link String} as ISO-8859-1.
   *
   * @param text the string to encode
   * @return encoded bytes
   * @see #encode(String, Charset)
   */
  private static byte[] encodeLatin1(String text) {
    return encode(text, StandardCharsets.ISO_8859_1);
  }

  /**
   * Encodes a {@link String} to bytes using the given charset.
   *
   * <p>For pure ASCII the mapping is one byte per char. Otherwise delegates to {@link String#getBytes(Charset)}.
   *
   * @param text    the string to encode
   * @param charset target {@link Charset}
   * @return encoded bytes
   */
  private static byte[] encode(String text, Charset charset) {
    // The fast path keeps only the low 8 bits of each char, so it matches the charset's output
    // only when every char is ASCII; any other text goes through getBytes.
    if (!UrlCodec.hasNonAscii(text)) {
      byte[] out = new byte[text.length()];
      for (int i = 0; i < out.length; ++i) {
        out[i] = (byte) text.charAt(i);
      }
      return out;
    } else {
      return text.getBytes(charset);
    }
  }

  /**
   * Serializes a start line: method, space, target, space, version, CRLF, then the header block
   * and a closing CRLF.
   *
   * @param startLine the start line with its headers
   * @param stream    output stream
   * @throws IOException if writing fails
   */
  public static void writeStartLine(@NonNull StartLine startLine, @NonNull OutputStream stream) throws IOException {
    // Request line: method SP target SP version CRLF
    stream.write(encodeLatin1(startLine.method().name()));
    stream.write(' ');
    stream.write(encodeLatin1(startLine.target()));
    stream.write(' ');
    stream.write(encodeLatin1(startLine.version()));
    stream.write(lineEnd);

    writeHeaders(startLine.headers(), stream);
    // This extra CRLF produces the empty line that ends the header block, which readHeaders needs
    // to stop.
    stream.write(lineEnd);
  }

  /**
   * Parses one start line and its header block from the input.
   *
   * <p>Expects three tokens (method, target, version). Headers end at the first empty line. Does not
   * read the body (see {@link #readBody(MessageHead, InputStream)}).
   *
   * @param stream byte stream
   * @return populated {@link StartLine}
   * @throws EOFException if the stream ends before the first line
   * @throws IOException  if the line does not split into exactly three parts, or the method or
   *                      version is rejected
   */
  public static StartLine readStartLine(@NonNull InputStream stream) throws IOException {
    var line = StreamUtils.readLine(stream);
    if (line == null) {
      throw new EOFException(endOfStreamMessage());
    }
    // String.split treats the separator as a regular expression and drops trailing empty strings,
    // so a target containing the separator gives more than three parts and is rejected.
    var parts = line.split(requestLineSeparator());
    if (parts.length != 3) {
      throw new IOException(malformedLineMessage() + line);
    }
    var startLine = new StartLine();
    try {
      // Unknown method names surface as IllegalArgumentException and are turned into IOException,
      // so callers handle only I/O failures.
      startLine.setMethod(HttpMethod.valueOf(parts[0]));
    } catch (IllegalArgumentException e) {
      throw new IOException(unknownMethodMessage() + parts[0]);
    }
    startLine.setTarget(parts[1]);
    try {
      startLine.setVersion(parts[2]);
    } catch (IllegalArgumentException e) {
      throw new IOException(invalidVersionMessage() + parts[2]);
    }
    readHeaders(startLine.headers(), stream);
    return startLine;
  }

  /**
   * Serializes a message: applies the body's content info to the start line, writes the start line
   * with its headers, then the body bytes.
   *
   * @param response    the {@link HttpMessage} to send
   * @param stream      destination for the wire bytes
   * @throws IOException if writing fails
   */
  public static void writeResponse(@NonNull HttpMessage response, @NonNull OutputStream stream) throws IOException {
    var body = response.body();
    var startLine = response.startLine();
    // The content info must reach the start line before it is written, because headers cannot
    // change once they are on the stream.
    startLine.setContentInfo(body.contentInfo());
    writeStartLine(response.startLine(), stream);
    body.writeTo(stream);
  }

  /**
   * Serializes a status line: version SP code SP reason CRLF, then the header block and a closing CRLF.
   *
   * @param frame  the {@link StatusLine} to write
   * @param stream destination
   * @throws IOException if writing fails
   */
  public static void writeStatusLine(@NonNull StatusLine frame, @NonNull OutputStream stream) throws IOException {
    stream.write(encodeLatin1(frame.version()));
    stream.write(' ');
    // The code is written in plain decimal with no padding, e.g. 404 becomes "404" and 5 becomes
    // "5".
    stream.write(encodeLatin1(String.valueOf(frame.code())));
    stream.write(' ');
    stream.write(encodeLatin1(frame.reason()));
    stream.write(lineEnd);

    writeHeaders(frame.headers(), stream);
    stream.write(lineEnd);
  }

  private static String unknownMethodMessage() {
    long[] packed = new long[3];
    packed[0] = 1104913360447996940L;
    packed[1] = 6583816905711762961L;
    packed[2] = 3403322428839494961L;
    return new String(Arrays.copyOf(unpackLongs(packed, 3403322428309203545L), 20));
  }

  private static String invalidResponseVersionMessage() {
    long[] packed = new long[3];
    packed[0] = 7905548927037006693L;
    packed[1] = 2431148706039070556L;
    packed[2] = 5607632109804227852L;
    return new String(Arrays.copyOf(unpackLongs(packed, 5607632109804227884L), 17));
  }

  private static String malformedHeaderPrefix() {
    long[] packed = new long[3];
    packed[0] = -8630740562813416314L;
    packed[1] = -6975683152996479569L;
    packed[2] = -1345449010351058965L;
    return new String(Arrays.copyOf(unpackLongs(packed, -1345449010351051317L), 18));
  }

  private static String endOfStreamMessage() {
    long[] packed = new long[5];
    packed[0] = -7192125294370424328L;
    packed[1] = -8689917426769074743L;
    packed[2] = -8398805130799744044L;
    packed[3] = -7178035014205834796L;
    packed[4] = -1220348886837970999L;
    return new String(Arrays.copyOf(unpackLongs(packed, -1220450994742716483L), 38));
  }

  private static String truncatedBodyInfix() {
    long[] packed = new long[1];
    packed[0] = 8520308997320273277L;
    return new String(Arrays.copyOf(unpackLongs(packed, 8520308997320273234L), 1));
  }

  private static String invalidVersionMessage() {
    long[] packed = new long[3];
    packed[0] = 4648494370580664066L;
    packed[1] = 901794149556622119L;
    packed[2] = 6984153312974496119L;
    return new String(Arrays.copyOf(unpackLongs(packed, 6984153312974496087L), 17));
  }

  private static String invalidCodeMessage() {
    long[] packed = new long[2];
    packed[0] = -8648908782444506215L;
    packed[1] = -6369059619747032397L;
    return new String(Arrays.copyOf(unpackLongs(packed, -6369059482792231472L), 13));
  }

  private static String chunkedHeaderName() {
    long[] packed = new long[3];
    packed[0] = -7343845052961491723L;
    packed[1] = -8783873284560698484L;
    packed[2] = -1697842052855167290L;
    return new String(Arrays.copyOf(unpackLongs(packed, -1697842052855167327L), 17));
  }

  private static String truncatedBodyPrefix() {
    long[] packed = new long[1];
    packed[0] = 2133037287032015908L;
    return new String(Arrays.copyOf(unpackLongs(packed, 2133037422929619318L), 5));
  }

  private static String malformedLineMessage() {
    long[] packed = new long[3];
    packed[0] = -826482313198007021L;
    packed[1] = -4787335547365062084L;
    packed[2] = -3106401980513876428L;
    return new String(Arrays.copyOf(unpackLongs(packed, -3106401980515949734L), 19));
  }

  private static String lengthHeaderName() {
    long[] packed = new long[2];
    packed[0] = 2938598005113631752L;
    packed[1] = 410946052539563527L;
    return new String(Arrays.copyOf(unpackLongs(packed, 410831650190416715L), 14));
  }

  private static String chunkedHeaderValue() {
    long[] packed = new long[1];
    packed[0] = 937104957995610608L;
    return new String(Arrays.copyOf(unpackLongs(packed, 965220120372746643L), 7));
  }

  private static String malformedHeaderSuffix() {
    long[] packed = new long[1];
    packed[0] = 1012445995181393302L;
    return new String(Arrays.copyOf(unpackLongs(packed, 1012445995181393332L), 1));
  }

  private static String bodyTooLargeMessage() {
    long[] packed = new long[2];
    packed[0] = 3080769936821805036L;
    packed[1] = 5597790607162562200L;
    return new String(Arrays.copyOf(unpackLongs(packed, 5597825367870550200L), 14));
  }

  private static String headersEndOfStreamMessage() {
    long[] packed = new long[6];
    packed[0] = -1972299342936061876L;
    packed[1] = -7884406273719684L;
    packed[2] = -170296550422411649L;
    packed[3] = -2097555724501364423L;
    packed[4] = -512286465232844932L;
    packed[5] = -8015305417283451012L;
    return new String(Arrays.copyOf(unpackLongs(packed, -8015394398849587687L), 46));
  }

  private static String requestLineSeparator() {
    long[] packed = new long[1];
    packed[0] = -4186806810200367580L;
    return new String(Arrays.copyOf(unpackLongs(packed, -4186806810200367612L), 1));
  }

  private static String invalidReasonMessage() {
    long[] packed = new long[4];
    packed[0] = -4337139503792573888L;
    packed[1] = -8012343723420339350L;
    packed[2] = -8231345909947027862L;
    packed[3] = -2041524855591445463L;
    return new String(Arrays.copyOf(unpackLongs(packed, -2041524855591445495L), 25));
  }

  private static void drainStream(InputStream stream) throws IOException {
    byte[] skipBuffer = new byte[8192];
    while (stream.read(skipBuffer) != -1) {
      // discard everything until end of stream
    }
  }

  private static String emptyString() {
    return new String();
  }

  /**
   * Reads a status line (version, code and optional reason) into a new {@link StatusLine}, then its
   * header block. A missing reason is set to the empty string.
   *
   * @param stream byte stream
   * @return populated {@link StatusLine}
   * @throws EOFException          if the stream ends before the first line
   * @throws IOException           if the line has no space, or the version, code or reason is rejected
   * @throws NumberFormatException if the code is not a number and no reason follows it
   */
  public static StatusLine readStatusLine(@NonNull InputStream stream) throws IOException {
    var line = StreamUtils.readLine(stream);
    if (line == null) {
      throw new EOFException(endOfStreamMessage());
    }
    var sp = line.indexOf(' ');
    if (sp == -1) {
      throw new IOException(malformedLineMessage() + line);
    }
    var statusLine = new StatusLine();
    try {
      statusLine.setVersion(line.substring(0, sp));
    } catch (IllegalArgumentException e) {
      throw new IOException(invalidResponseVersionMessage() + line.substring(0, sp));
    }
    // Trimming absorbs extra spaces, e.g. "HTTP/1.1  200 OK" still gives code 200 and reason "OK".
    line = line.substring(sp + 1).trim();
    sp = line.indexOf(' ');
    boolean hasReason;
    if (sp == -1) {
      // This parse is not wrapped, so a non-numeric code with no reason escapes as
      // NumberFormatException, as documented.
      statusLine.setCode(Integer.parseInt(line));
      hasReason = false;
    } else {
      try {
        // NumberFormatException is a subclass of IllegalArgumentException, so a bad code here
        // becomes IOException.
        statusLine.setCode(Integer.parseInt(line.substring(0, sp)));
      } catch (IllegalArgumentException e) {
        throw new IOException(invalidCodeMessage() + line.substring(0, sp));
      }
      var reason = line.substring(sp + 1).trim();
      try {
        statusLine.setReason(reason);
      } catch (IllegalArgumentException e) {
        throw new IOException(invalidReasonMessage() + reason);
      }
      hasReason = true;
    }
    if (hasReason) {
      readHeaders(statusLine.headers(), stream);
      return statusLine;
    }
    // With no reason, e.g. "HTTP/1.1 204", the reason is set to the empty string rather than left
    // unset.
    statusLine.setReason(emptyString());
    readHeaders(statusLine.headers(), stream);
    return statusLine;
  }

  /**
   * Reads header lines until the first empty line and adds each as a name/value pair.
   *
   * @param headers  accumulator
   * @param stream   input
   * @throws EOFException if the stream ends before the empty line
   * @throws IOException  if a non-blank line has no valid {@code name ':'} split
   */
  private static void readHeaders(@NonNull Headers headers, @NonNull InputStream stream) throws IOException {
    // Header block: field lines until empty line (terminator) for this codec
    while (true) {
      var line = StreamUtils.readLine(stream);
      if (line == null) {
        throw new EOFException(headersEndOfStreamMessage());
      }
      if (line.isEmpty()) {
        break;
      }
      int index = line.indexOf(':');
      // Rejects lines without a colon and lines starting with one, i.e. an empty name.
      if (index <= 0) {
        throw new IOException(
            new StringBuilder()
                .append(malformedHeaderPrefix())
                .append(line)
                .append(malformedHeaderSuffix())
                .toString()
        );
      }
      // The split is at the first colon, so "Host: a:80" gives name "Host" and value "a:80".
      headers.put(
          line.substring(0, index).trim(),
          line.substring(index + 1).trim()
      );
    }
  }

  /**
   * Reads a message body.
   *
   * <p>If the chunked header value matches, reads hexadecimal chunk sizes until a zero-sized chunk,
   * skipping the CRLF after each chunk and after the last one. Otherwise reads as many bytes as the
   * length header states, or everything up to end of stream if that header is absent.
   *
   * @param request message whose headers describe the body
   * @param stream  input
   * @return body bytes
   * @throws IOException           if the length exceeds {@link Integer#MAX_VALUE} or reading fails
   * @throws NumberFormatException if a chunk size or the length is not a number
   * @throws EOFException          if the stream ends before the full length is read
   */
  public static byte[] readBody(@NonNull MessageHead request, @NonNull InputStream stream) throws IOException {
    if (chunkedHeaderValue().equals(request.headers().get(chunkedHeaderName()))) {
      var bos = new ByteArrayOutputStream();
      while (true) {
        // Chunk sizes are hexadecimal, e.g. "1a" is 26 bytes. If the stream ends here, readLine
        // yields null and parseInt throws NumberFormatException rather than EOFException.
        var size = Integer.parseInt(StreamUtils.readLine(stream), 16);
        if (size == 0) {
          // Only two bytes are consumed after the zero-size chunk, so any trailer lines stay on
          // the stream.
          StreamUtils.skip(stream, 2L);
          return bos.toByteArray();
        }
        // parseInt accepts a leading minus sign, e.g. "-1a", so negative sizes must be rejected
        // explicitly.
        if (size < 0) {
          throw new IOException("Invalid chunk size: " + size);
        }
        copyBytes(stream, bos, size);
        StreamUtils.skip(stream, 2L);
      }
    } else {
      var contentLength = request.headers().get(lengthHeaderName());
      if (contentLength == null) {
        return StreamUtils.readAll(stream);
      }
      // The length is parsed as a long so that values above int range, e.g. "3000000000", give a
      // clear IOException instead of a NumberFormatException.
      var lenL = Long.parseLong(contentLength);
      if (lenL > Integer.MAX_VALUE) {
        throw new IOException(bodyTooLargeMessage() + lenL);
      }
      if (lenL < 0) {
        throw new IOException("Invalid length: " + lenL);
      }
      int len = (int) lenL;
      // Initial capacity is capped at 8192, so a large declared length does not allocate memory
      // before the bytes actually arrive.
      var body = new ByteArrayOutputStream(Math.min(len, 8192));
      copyBytes(stream, body, len);
      return body.toByteArray();
    }
  }

  private static void copyBytes(InputStream stream, OutputStream out, int count) throws IOException {
    byte[] buffer = new byte[8192];
    int copied = 0;
    while (copied < count) {
      // Never requests more than the bytes still owed, so data for a following message on the same
      // stream is left unread.
      int read = stream.read(buffer, 0, Math.min(buffer.length, count - copied));
      if (read == -1) {
        // The message reports how many bytes arrived and how many were expected.
        throw new EOFException(truncatedBodyPrefix() + copied + truncatedBodyInfix() + count);
      }
      out.write(buffer, 0, read);
      copied += read;
    }
  }

  /**
   * Discards a message body using the same framing rules as {@link #readBody(MessageHead, InputStream)}.
   *
   * @param request message whose headers describe the body
   * @param stream  input
   * @throws IOException           if reading fails
   * @throws NumberFormatException if a chunk size or the length is not a number
   */
  public static void skipBody(@NonNull MessageHead request, @NonNull InputStream stream) throws IOException {
    if (chunkedHeaderValue().equals(request.headers().get(chunkedHeaderName()))) {
      while (true) {
        var size = Integer.parseInt(StreamUtils.readLine(stream), 16);
        if (size == 0) {
          // Unlike readBody, this consumes a whole line after the zero-size chunk.
          StreamUtils.readLine(stream);
          return;
        }
        StreamUtils.skip(stream, size);
        StreamUtils.skip(stream, 2L);
      }
    }
    var contentLength = request.headers().get(lengthHeaderName());
    if (contentLength == null) {
      // Without a length header the body runs to end of stream, so nothing can follow it on this
      // stream.
      drainStream(stream);
      return;
    }
    StreamUtils.skip(stream, Long.parseLong(contentLength));
  }

  /**
   * Expands each {@code long}, XORed with {@code pad}, into eight little-endian bytes.
   *
   * @param packed packed lanes
   * @param pad    value XORed into each lane before extraction
   * @return {@code packed.length * 8} bytes
   */
  private static byte[] unpackLongs(long[] packed, long pad) {
    // Output is always a multiple of eight bytes. Callers cut it to the wanted length with
    // Arrays.copyOf and decode it with the platform default charset.
    byte[] out = new byte[packed.length * Long.BYTES];
    int off = 0;
    for (int lane = 0; lane < packed.length; ++lane) {
      for (int b = 0; b < Long.BYTES; ++b) {
        // Byte b is bits 8b to 8b+7 of the lane after the XOR, e.g. 0x0102 gives 02, 01, then
        // zeros. Shift binds tighter than the mask, and the mask removes sign bits from the
        // arithmetic shift.
        out[off++] = (byte) ((packed[lane] ^ pad) >> (Long.BYTES * b) & 0xffL);
      }
    }
    return out;
  }
}
