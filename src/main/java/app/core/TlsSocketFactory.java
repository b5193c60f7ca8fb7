/*
 * Opens TCP sockets for SocketConnector callers, optionally layers TLS over them with the held
 * SSLSocketFactory, and wraps the result in a SocketConnection. connect resolves the address if
 * needed, applies read and connect timeouts, connects the plain socket, then wraps it.
 * closeConnection closes the socket inside a connection and logs any failure instead of throwing
 * it. The factory keeps no per-connection state, so close does nothing.
 */
package app.core;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

import javax.net.ssl.SSLSocketFactory;

import lombok.NonNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Deprecated
public final class TlsSocketFactory implements SocketConnector {
	private static final Logger logger = LogManager.getLogger(TlsSocketFactory.class);

	/**
	 * Set once in the constructor and used only when connect is asked for TLS.
	 */
	private final SSLSocketFactory socketFactory;

	@Override
	public void close() {
	}

	@Override
	public void closeConnection(SocketConnection socketConnection) {
		try {
			// For a TLS connection this also closes the plain socket underneath, because the wrap
			// passed autoClose as true.
			socketConnection.getSocket().close();
		} catch (IOException e) {
			// The IOException is logged with a fixed message and not rethrown, so callers never
			// see close failures.
			logger.error(decodeLabel(), e);
		}
	}

	private static String decodeLabel() {
		long[] w = new long[3];
		w[0] = -2094000006280580561L;
		w[1] = -5281164231550389498L;
		w[2] = -7579401944520655846L;
		byte[] b = TlsSocketFactory.unpackBytes(w, -7579282797453143191L);
		b = Arrays.copyOf(b, 22);
		return new String(b, 0, 22);
	}

	/**
	 * Same unpacking as in KeyValuePair: XOR each long with the mask, emitting its lowest-order
	 * byte first.
	 */
	private static byte[] unpackBytes(long[] arr, long xor) {
		byte[] b = new byte[arr.length * 8];
		for (int i = 0; i < arr.length; i++) {
			for (int x = 0; x < 8; x++) {
				b[i * 8 + x] = (byte) ((arr[i] ^ xor) >> (x * 8) & 0xff);
			}
		}
		return b;
	}

	private static String decodeMessage() {
		long[] w = new long[5];
		w[0] = 1512457858609480809L;
		w[1] = 5904030436277458534L;
		w[2] = 4749621305352373611L;
		w[3] = 6747608794213747043L;
		w[4] = 3784231413426406780L;
		byte[] b = TlsSocketFactory.unpackBytes(w, 3784191401832080655L);
		b = Arrays.copyOf(b, 38);
		return new String(b, 0, 38);
	}

	/**
	 * Initialize new socket factory with default settings.
	 */
	public TlsSocketFactory() {
		// The JVM's default SSLSocketFactory is cast because getDefault returns the general
		// SocketFactory type.
		this((SSLSocketFactory) SSLSocketFactory.getDefault());
	}

	/**
	 * Initialize new socket factory with given SSL socket factory.
	 *
	 * @param socketFactory SSL socket factory
	 */
	public TlsSocketFactory(@NonNull SSLSocketFactory socketFactory) {
		// Rejects null before assignment, so the field is never null when connect runs.
		if (socketFactory == null)
			throw new NullPointerException(decodeMessage());
		this.socketFactory = socketFactory;
	}

	@Override
	public SocketConnection connect(InetSocketAddress inetSocketAddress, boolean tls, int timeout, int connectTimeout) throws IOException {
		// A new InetSocketAddress built from the host name tries resolution again; if it still
		// fails, Socket.connect throws UnknownHostException.
		if (inetSocketAddress.isUnresolved()) {
			inetSocketAddress = new InetSocketAddress(inetSocketAddress.getHostName(), inetSocketAddress.getPort());
		}
		Socket socket = new Socket();
		// -1 means keep the socket's default read timeout; other values go to setSoTimeout in
		// milliseconds, where 0 means wait forever.
		if (timeout != -1) {
			socket.setSoTimeout(timeout);
		}
		// With -1 the untimed connect is used; otherwise the connect waits at most connectTimeout
		// milliseconds.
		if (connectTimeout != -1) {
			socket.connect(inetSocketAddress, connectTimeout);
		} else {
			socket.connect(inetSocketAddress);
		}
		// Only the TLS wrap is guarded, so that a failed wrap closes the already connected plain
		// socket before the error propagates.
		try {
			if (tls) {
				// Passing true means closing the returned TLS socket closes the plain socket
				// underneath too.
				socket =
						this.socketFactory.createSocket(socket, inetSocketAddress.getHostName(), inetSocketAddress.getPort(), true);
			}
		} catch (IOException e) {
			try {
				socket.close();
			} catch (IOException e1) {
				// A failure while closing is attached to the original exception as suppressed, so
				// the wrap error is what the caller receives.
				e.addSuppressed(e1);
				throw e;
			}
			throw e;
		}
		// The connection holds the plain socket when tls is false and the TLS socket otherwise.
		return new SocketConnection(socket);
}
}
