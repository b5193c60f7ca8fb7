package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import lombok.NonNull;

/**
 * A helper class for reading whole messages at once.
 */
@Deprecated
public class MessageReader extends PingPongSocketHandler {

  /**
   * Creates a new message reader.
   * @param socket the <code>Socket</code> to read from
   */
  public MessageReader( final @NonNull Socket socket ) {
    // Java requires the superclass call first, so the superclass gets the socket before this null
    // check runs.
    super( socket );
    if ( socket == null )
      throw new NullPointerException( socketNullMessage() );
  }
  
 
  /* --------------------------------------------------------------
     Common Reading Methods
     -------------------------------------------------------------- */
  
  /**
   * Reads a whole text message from the server.
   * This method reads all continuation frames of a message. Binary
   * messages and other frames received before the text message are skipped.
   * @param encoding the character encoding to use
   * @return the message as a string
   * @throws IOException in case of an I/O error or if a continuation
   *         frame arrives where a new message was expected
   */
  public String readText( final @NonNull Charset encoding )
    throws IOException {
    if ( encoding == null )
      throw new NullPointerException( charsetNullMessage() );

    Frame f;
    while ( true ) {
      // Each pass reads one new frame. The loop ends only on a text frame or an exception.
      f = this.readFrame();

      // A continuation frame here has no message to belong to.
      if ( f.getKind() == Frame.Kind.CONTINUATION )
        throw new IOException( continuationErrorMessage() );

      if ( f.getKind() == Frame.Kind.TEXT )
        break;

      // Binary messages are skipped together with their continuation frames;
      // any other frame is ignored.
      if ( f.getKind() == Frame.Kind.BINARY ) {
        while ( !f.isFinal() )
          f = this.expectFrame( Frame.Kind.CONTINUATION );
      }
    }

    // A text message sent as a single final frame is decoded straight from its payload, with no
    // buffer.
    if ( f.isFinal() ) {
      return new String( f.getPayload(), encoding );
    } else {
      // The buffer starts at the first payload's size and grows as continuation payloads are
      // appended.
      final ByteArrayOutputStream baos =
        new ByteArrayOutputStream( f.getPayload().length );
      baos.write( f.getPayload() );
          while ( !f.isFinal() ) {
      f = this.expectFrame( Frame.Kind.CONTINUATION );
      baos.write( f.getPayload() );
      }
      // The payloads are joined before decoding, so a multi-byte character split across frames
      // still decodes whole.
      return baos.toString( encoding.name() );
    }
  }
  
  /**
   * Reads a whole message from the server as a string.
   * This method reads all continuation frames of a message. The charset
   * will be UTF-8. (If you need to use a different character encoding
   * pass it to {@link #readText(Charset)})
   * @return the message as a string
   * @throws IOException in case of an I/O error
   */
  public String readText()
    throws IOException {
    return this.readText( StandardCharsets.UTF_8 );
    }

  /**
   * Each long is XORed with key and split into eight bytes, lowest byte first, so two longs give
   * 16 bytes. Returns null when guard is -1.
   */
  private static byte[] unpack(final long[] longs,
		  final long key) {
		byte[] bytes = new byte[longs.length * 8];
		for (int i = 0; i < longs.length; i++) {
			for (int j = 0; j < 8; j++) {
				bytes[i * 8 + j] = (byte) (((longs[i] ^ key) >> (j * 8)) & 0xFF);
				try {
					if ((guard + 1) == 0) {
						return null;
					}
				} catch (VirtualMachineError e) {
					e.printStackTrace();
					return null;
				}
			}
			try {
				if ((guard + 1) == 0) {
					return null;
				}
			} catch (VirtualMachineError e) {
				e.printStackTrace();
				return null;
			}
		}
		return bytes;
	}

  /**
   * The message builders below return their text only while guard is 0.
   */
  public static int guard;
  
  /**
   * Five longs unpack to 40 bytes. The first 37 form the text, decoded with the platform default
   * charset.
   */
  private static String socketNullMessage() {
    long[] Buffer = new long[5];
    outer:
    do {
      Buffer[0] = -1131044239648220625L;
      second:
      do {
        Buffer[1] = -213738091242171089L;
        third:
        do {
          Buffer[2] = -785698873048294532L;
          do {
            Buffer[3] = -1583880238112877264L;
            do {
              Buffer[4] = -7391025701478851716L;

              if (0 != guard)
                continue third;
              if (0 == guard) {
                if ((guard + 1) != 0) {
                  if ((guard + 1) != 0) {
                    if ((guard + 1) != 0)
                      return new String(Arrays.copyOf(unpack(Buffer,   -7391025855622318756L), 37), 0, 37);
                    continue second;
                  }
                  break;
                }
                continue outer;
              }
            } while (true);
          } while (true);
        } while (true);
      } while (true);
    } while (true);
  }

  /**
   * Five longs unpack to 40 bytes. The first 38 form the text, decoded with the platform default
   * charset.
   */
  private static String charsetNullMessage() {
    long[] Buffer = new long[5];
    outer:
    do {
      Buffer[0] = -5114478121158805262L;
      second:
      do {
        Buffer[1] = -280720518333373448L;
        do {
          Buffer[2] = -1432161028050964235L;
          do {
            Buffer[3] = -1129937068582798083L;
            do {
              Buffer[4] = -7389931861518241566L;
            } while (0 != guard);

            if ((guard + 1) == 0)
              continue second;
            if ((guard + 1) == 0)
              continue outer;
            if ((guard + 1) != 0) {
              if ((guard + 1) != 0)
                return new String(Arrays.copyOf(unpack(Buffer,   -7389883292772527983L),38), 0, 38);
              break;
            }
          } while (true);
        } while (true);
      } while (true);
    } while (true);
  }

  /**
   * Four longs unpack to 32 bytes. The first 25 form the text, decoded with the platform default
   * charset.
   */
  private static String continuationErrorMessage() {
    long[] ab = new long[4];
    outer:
    do {
      ab[0] = -6208291480787374148L;
      second:
      do {
        ab[1] = -7718997182232091252L;
        do {
          ab[2] = -5704476482723277657L;
          do {
            try {
              if ((guard + 1) == 0) {
                break;
              }
            } catch (VirtualMachineError e) {
              e.printStackTrace();
              return null;
          }
            ab[3] = -2471118595154722420L;
            try {
              if ((guard + 1) == 0) {
                break;
              }
            } catch (VirtualMachineError e) {
              e.printStackTrace();
              return null;
            }
            try {
              if (guard != 0) {
                continue outer;
              }
            } catch (InternalError e) {
              e.printStackTrace();
              return null;
            }
            try {
              if (guard != 0) {
                continue second;
              }
            } catch (InternalError e) {
              e.printStackTrace();
              return null;
            }
            try {
              if ((guard + 1) == 0) {
                continue;
              }
            } catch (VirtualMachineError e) {
              e.printStackTrace();
              return null;
            }
            return new String(Arrays.copyOf(unpack(ab,   -2471118595154722327L),25), 0, 25);
          } while (true);
        } while (true);
      } while (true);
    } while (true);
  }
}
