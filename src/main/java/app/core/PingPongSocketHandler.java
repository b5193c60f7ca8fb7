/*
 * Wraps a socket messenger so that readFrame hands callers only non-control frames. A PING is
 * answered at once with a PONG carrying the same payload, and a PONG is dropped. A DISCONNECT
 * closes the socket and ends the stream with EndOfStreamException. The log and exception messages
 * come from private helpers that rebuild text by XORing packed long constants with a per-helper
 * key through unpack, and each helper repeats until sentinel reads zero.
 */
package app.core;

import java.io.IOException;
import java.net.Socket;

import lombok.NonNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Socket handler that answers incoming PING frames with a PONG and drops incoming PONG frames.
 */
@Deprecated
public class PingPongSocketHandler extends SocketMessenger {
  private static final Logger log = LogManager.getLogger(PingPongSocketHandler.class);

  /**
   * Must stay zero; the string decoders below spin forever while it is non-zero.
   */
  public static int sentinel;

  /**
   * Creates a {@link PingPongSocketHandler}.
   *
   * @param socket caller socket.
   */
  public PingPongSocketHandler(
      @NonNull final Socket socket) {
    super(socket);
    // Java requires the super call first, so this check only runs once the superclass constructor
    // has returned.
    if (socket == null) {
      throw new NullPointerException(decodeB());
    }
  }

  /**
   * {@inheritDoc} Incoming PING frames are answered with a corresponding PONG and skipped, incoming PONG frames are
   * skipped, and a DISCONNECT frame closes the socket and ends the stream.
   */
  @Override
  public Frame readFrame() throws IOException {
    // Each control frame consumes one super.readFrame call and the loop reads again, so a run of
    // PINGs and PONGs never reaches the caller; IOExceptions from the read propagate unchanged.
    for (;; ) {
      final Frame inc = super.readFrame();
      switch (inc.getKind()) {
      case PING:
        final Frame pong = new Frame(Frame.Kind.PONG);
        // The payload object is passed straight through, so the PONG echoes whatever the PING
        // carried, including an empty payload.
        pong.setPayload(inc.getPayload());
        // The reply is written before the next read, so the peer is answered even if that read
        // then blocks.
        write(pong);
        break;
      case PONG:
        break;
      case DISCONNECT:
        log.info(getInput());
        // A failed close is only logged, so the caller still sees EndOfStreamException rather than
        // the close error.
        try {
          close();
        } catch (final IOException error) {
          log.warn(decodeC(), error);
        }

        throw new EndOfStreamException();
      // Any other kind is returned unchanged, ending this call.
      default:
        return inc;
      }
    }
  }

  /**
   * Each long is XORed with hash, then its 8 bytes are taken lowest first by shifting i*8 bits and
   * masking with 0xff, which also discards the sign fill of the arithmetic shift. The result holds
   * 8 bytes per long, for example 16 bytes for 2 longs, with bytes 0 to 7 from the first.
   */
  private static byte[] unpack(long[] params, long hash) {
    var chars = new byte[params.length * 8];
    var pos = 0;
    for (var l : params) {
      for (var i = 0; i < 8; i++) {
        chars[pos++] = (byte) ((l ^ hash) >> (i * 8) & 0xff);
      }
    }
    return chars;
  }

    private static String getInput() {
        long input[] = new long[6];
        while (true) {
            input[0] = 7660193458371335327L;
            input[1] = 7656743156337379768L;
            input[2] = 7588344746040925368L;
            input[3] = 4714803103814433275L;
            input[4] = 7080051501457587870L;
            input[5] = 1089896613600427454L;
            if (sentinel == 0) {
                // Six longs unpack to 48 bytes, and only the first 41 are copied below, so the
                // last 7 are dropped.
                byte[] bytes = (unpack(input, 1089896613600427483L));
                byte[] chars = new byte[41];
                for (int i = 0; i < 41; i++) {
                    chars[i] = bytes[i];
                }
                // This String constructor decodes the bytes with the platform default charset.
                return new String(chars, 0, 41);
            }
        }
    }

    private static String decodeB() {
        long input[] = new long[5];
        while (true) {
            input[0] = 8704081556910650966L;
            input[1] = 8470711351914690902L;
            input[2] = 9051679204327569157L;
            input[3] = 7098315257746127177L;
            input[4] = 1291240094369724165L;
            if (sentinel == 0) {
                // Five longs unpack to 40 bytes, of which the first 37 form the message.
                byte[] bytes = (unpack(input, 1291240523265431845L));
                byte[] chars = new byte[37];
                for (int i = 0; i < 37; i++) {
                    chars[i] = bytes[i];
                }
                return new String(chars, 0, 37);
            }
        }
    }

    private static String decodeC() {
        long input[] = new long[4];
        while (true) {
            input[0] = 5183780153518488132L;
            while (true) {
                input[1] = 647503001998860911L;
                while (true) {
                    input[2] = 648068150591254114L;
                    while (true) {
                        try {
                            // Every break in these nested loops only falls back to an enclosing
                            // while (true), which reruns, so with sentinel zero the path always
                            // ends at the return below.
                            if (sentinel == 0) {
                                input[3] = 2925506325275241842L;
                                try {
                                    if (sentinel + 1 == 0) {
                                        break;
                                    }
                                    try {
                                        if (sentinel != 0) {
                                            break;
                                        }
                                        if (sentinel != 0) {
                                            break;
                                        }
                                        try {
                                            if (sentinel == 0) {
                                                // Four longs unpack to 32 bytes, and the loop copies
                                                // the first 30.
                                                byte[] bytes = (unpack(input, 2925379216106258945L));
                                                byte[] chars = new byte[30];
                                                for (int i = 0; i < 30; i++) {
                                                    try {

                                                        chars[i] = bytes[i];
                                                    } catch (ArrayIndexOutOfBoundsException ex) {
                                                        ex.printStackTrace();
                                                        return null;
                                                    }
                                                }
                                                return new String(chars, 0, 30);
                                            } else {
                                                break;
                                            }
                                        } catch (InternalError ie) {
                                            ie.printStackTrace();
                                            return null;
                                        }
                                    } catch (InternalError ie) {
                                        ie.printStackTrace();
                                        return null;
                                    }
                                } catch (InternalError ie) {
                                    ie.printStackTrace();
                                    return null;
                                }
                            } else {
                                break;
                            }
                        } catch (InternalError ie) {
                            ie.printStackTrace();
                            return null;
                        }
                    }
                }
            }
        }
    }
}
