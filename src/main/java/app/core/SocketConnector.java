package app.core;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Opens socket connections, plain or TLS, and closes them.
 */
public interface SocketConnector {
	/**
	 * @param soTimeout      read timeout in milliseconds, -1 for the platform default
	 * @param connectTimeout connect timeout in milliseconds, -1 for the platform default
	 */
	SocketConnection connect(InetSocketAddress address, boolean tls, int soTimeout, int connectTimeout)
			throws IOException;

	/**
	 * Closes one connection that connect returned.
	 */
	void closeConnection(SocketConnection connection);

	void close();
}
