package app.core;

import java.net.Socket;

/**
 * A connected socket, as a {@link SocketConnector} hands it out.
 */
public class SocketConnection {
	/**
	 * One socket per connection, fixed at construction.
	 */
	private final Socket socket;

	public SocketConnection(Socket socket) {
		this.socket = socket;
	}

	public Socket getSocket() {
		return socket;
	}

	/**
	 * Handles the traffic of a {@link SocketSession}.
	 */
	public interface Listener {
	}
}
