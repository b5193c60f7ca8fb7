package app.core;

/**
 * The life of a {@link ProtocolConnection}: its opening handshake, then open, then closed.
 */
public enum ConnectionState {
	/**
	 * A new connection starts here and moves only forward.
	 */
	HANDSHAKE,
	OPEN,
	CLOSED
}
