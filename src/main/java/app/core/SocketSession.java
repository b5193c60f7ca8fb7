/*
 * Wraps an open socket together with a Listener and records, in epoch milliseconds, when the
 * session object was built. The constructor passes the socket to the SocketConnection superclass
 * first, then checks both arguments. The two NullPointerException messages are rebuilt on demand
 * from XOR-masked longs.
 */
package app.core;

import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;

import lombok.NonNull;

@Deprecated
public final class SocketSession extends SocketConnection
{
    public final long startTime;
    public final Listener handler;

    public SocketSession(@NonNull Socket socket, @NonNull Listener handler) throws IOException
    {
        super(socket);
        if(socket == null)
        {
            throw new NullPointerException(socketCheckMessage());
        }
        if(handler == null)
        {
            throw new NullPointerException(handlerCheckMessage());
        }
        this.handler = handler;
        // Read only after the superclass constructor and both null checks succeed, so it marks the
        // end of construction.
        this.startTime = System.currentTimeMillis();
    }

    // Unpacks the little-endian bytes of each long after XOR with the key
    private static byte[] decode(long[] parts, long key)
    {
        byte[] bytes = new byte[parts.length * 8];
        for(int i = 0; i < parts.length; i++)
        {
            for(int j = 0; j < 8; j++)
            {
                // Byte i*8+j is bits j*8 to j*8+7 of parts[i] XOR key, giving little-endian order
                // within each long.
                bytes[i * 8 + j] = (byte) (int) ((parts[i] ^ key) >> j * 8 & 0xffL);
            }
        }
        return bytes;
    }

    private static String socketCheckMessage()
    {
        long[] parts = new long[5];
        parts[0] = -2132000440155241091L;
        parts[1] = -1212449123364746627L;
        parts[2] = -1784403273774660562L;
        parts[3] = -567232602187806110L;
        parts[4] = -8409934727879588818L;
        // Keeps the first 37 of the 40 decoded bytes; handlerCheckMessage keeps 34.
        byte[] bytes = Arrays.copyOf(decode(parts, -8409935191259125234L), 37);
        return new String(bytes, 0, 37);
    }

    private static String handlerCheckMessage()
    {
        long[] parts = new long[5];
        parts[0] = 8297856306811367557L;
        parts[1] = 8172268975165269903L;
        parts[2] = 8946391165908727936L;
        parts[3] = 7739923329269686683L;
        parts[4] = 2163868784971020674L;
        byte[] bytes = Arrays.copyOf(decode(parts, 2163868784970995182L), 34);
        return new String(bytes, 0, 34);
    }
}
