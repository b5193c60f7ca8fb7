/*
 * Opens a client connection on an already connected socket by reading a server hello, checking it
 * field by field and answering with a client hello that carries a digest of the server's challenge
 * value. After that it sends and receives frames, and rebuilds whole messages from runs of frames.
 * The state field links the parts: the constructor sets it to OPEN only after the reply is
 * written, and disconnect moves it to CLOSED. Every read or write failure goes through disconnect
 * before the exception reaches the caller. All message and header strings come from the private
 * helpers at the end, which unpack XORed long constants through decode.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

import lombok.NonNull;

/**
 * A simple protocol connection type.
 */
@Deprecated
public class ProtocolConnection {
	private final Socket socket;
	private final InputStream input;
	private final OutputStream output;

	/**
	 * Moves only forward, from HANDSHAKE to OPEN (end of the constructor) to CLOSED (disconnect);
	 * nothing here sets it back.
	 */
	private ConnectionState state = ConnectionState.HANDSHAKE;

	public ProtocolConnection(@NonNull Socket socket) throws IOException {
		if (socket == null)
			throw new NullPointerException(nullSocketMessage());
		// The streams are taken once here and reused by every later read and write, so all frames
		// share one pair of streams.
		this.socket = socket;
		this.input = socket.getInputStream();
		this.output = socket.getOutputStream();

		// Read and validate a server hello
		ServerHello hello = new ServerHello();
		// The hello is read straight from the socket before anything is written, so the server
		// must speak first or this call blocks.
		hello.read(input);
		// The checks run in a fixed order and the first failure throws a LegacyMarker, so state
		// stays HANDSHAKE, isOpen() returns false, and disconnect() does nothing for this object.
		if (!hello.method.equals(expectedProtocol()))
			throw new LegacyMarker(protocolMismatchPrefix() + hello.method);
		if (!hello.version.equals(expectedMagic()))
			throw new LegacyMarker(magicMismatchPrefix() + hello.version);
		// Any extension at all is refused, and so is any recorded error, even a single one.
		if (hello.extensions.length > 0)
			throw new LegacyMarker(extensionsPrefix() + Arrays.toString(hello.extensions));
		if (hello.errors.size() > 0)
			throw new LegacyMarker(errorsPrefix() + hello.errors);
		// This header only has to be present; its value is not read.
		if (!hello.headers.containsKey(requiredHeaderName()))
			throw new LegacyMarker(missingHeaderMessage());
		String firstHeader = hello.headers.getFirst(firstHeaderName());
		// The first two headers pass if they contain the token anywhere, while the third must
		// match its value exactly.
		if (firstHeader == null || !firstHeader.contains(firstHeaderToken()))
			throw new LegacyMarker(firstHeaderMismatchPrefix() + firstHeader);
		String secondHeader = hello.headers.getFirst(secondHeaderName());
		if (secondHeader == null || !secondHeader.contains(secondHeaderToken()))
			throw new LegacyMarker(secondHeaderMismatchPrefix() + secondHeader);
		// Only this header name is lowercased before lookup; the other names are passed as decode
		// returns them.
		String thirdHeader = hello.headers.getFirst(thirdHeaderName().toLowerCase());
		if (thirdHeader == null || !thirdHeader.equals(thirdHeaderValue()))
			throw new LegacyMarker(thirdHeaderMismatchPrefix() + thirdHeader);

		String secKeyValue = hello.headers.getFirst(challengeHeaderName());
		if (secKeyValue == null)
			throw new LegacyMarker(missingChallengeMessage());
		// The challenge value is joined with a fixed suffix before hashing, so the reply depends
		// on both the server's value and that suffix.
		secKeyValue += challengeSuffix();

		MessageDigest algorithm;
		try {
			algorithm = MessageDigest.getInstance(digestAlgorithm());
		} catch (NoSuchAlgorithmException ex) {
			// A missing digest algorithm is treated as fatal and thrown as an Error with no
			// message, not as a checked exception.
			throw new Error();
		}
		// getBytes() and new String use the platform default charset here and in every helper and
		// payload method in this class.
		byte[] encodedSecAcceptValue = algorithm.digest(secKeyValue.getBytes());
		String secAcceptValue = Base64.getEncoder().encodeToString(encodedSecAcceptValue);

		// Send client hello
		ClientHello ch = new ClientHello();
		ch.version =
				expectedMagic();
		// The reply carries status 101, the shared version string checked above, and three
		// headers, the last being the Base64 of the digest.
		ch.statusCode = 101;
		ch.headers.put(secondHeaderToken(), firstHeaderToken());
		ch.headers.put(replyHeaderName(), secondHeaderToken());
		ch.headers.put(responseHeaderName(), secAcceptValue);
		// The state becomes OPEN only after this write succeeds; a failed write leaves it at
		// HANDSHAKE.
		ch.write(output);

		// Connection open
		state = ConnectionState.OPEN;
	}

	/**
	 * Sends the given frame to the remote peer.
	 * 
	 * @param frame The frame to be send
	 * 
	 * @throws IOException Thrown if the connection is closed or any error occurs
	 *           when sending the frame.
	 * */
	public void send(@NonNull Frame frame) throws IOException {
		if (frame == null)
			throw new NullPointerException(nullFrameMessage());
		try {
			// If the write fails, disconnect runs first and the same exception is then rethrown,
			// so callers still see the original error.
			frame.writeTo(output);
		} catch (IOException ex) {
			disconnect(ex);
			throw ex;
		}
	}

	/**
	 * @return The frame read from the remote peer
	 * @throws IOException Thrown if the connection failed to read the frame.
	 * */
	public Frame readPacket() throws IOException {
		try {
			// The Frame constructor reads one frame from the stream; any IOException it throws
			// closes the connection before it is rethrown.
			return new Frame(input);
		} catch (IOException ex) {
			disconnect(ex);
			throw ex;
		}
	}

	/**
	 * Forces to disconnect from the remote peer without a reason.
	 * */
	public void disconnect() {
		// Same as disconnect(null), so the log line uses the plain disconnect message with no
		// reason.
		disconnect(null);
	}

	/**
	 * Forces to disconnect from the remote peer for the given reason (nullable)
	 * 
	 * @param reason The reason of disconnection.
	 * */
	public void disconnect(Throwable reason) {
		// Calls after the first, or before the handshake has finished, return here without sending
		// or closing anything.
		if (!isOpen())
			return;

		// State must be CLOSED before the DISCONNECT frame is sent, because a failing send calls
		// disconnect again, and that call stops at the isOpen() check instead of recursing.
		state = ConnectionState.CLOSED; // Mark closed
		try {
			// Attempt to disconnect peer
			send(new Frame(Frame.Kind.DISCONNECT));
		} catch (IOException ex) {
			// Ignore exception
		}

		// Disconnect socket.
		try {
			// The socket is closed even if the DISCONNECT frame could not be sent, and close
			// errors are dropped.
			socket.close();
		} catch (IOException e) {
			// Ignore exception
		}

		// Print the connection information.
		if (reason != null)
			printConnectionInfo(disconnectReasonPrefix() + reason);
		else
			printConnectionInfo(disconnectMessage());

	}

	/**
	 * @return whether the connection is open.
	 * */
	public boolean isOpen() {
		return state == ConnectionState.OPEN;
	}

	/**
	 * Reassembles a message by listening for sequential binary and/or
	 * text frames.
	 * 
	 * @return The data composed of all sequential frames.
	 * @throws IOException Thrown if any error occurs when reading the data.
	 * 
	 * @see #readPacket() - Reads packets from data-stream.
	 * 
	 * */
	public byte[] readMessage() throws IOException {
		// Payloads are appended in arrival order; hasStarted records that a TEXT or BINARY frame
		// has begun the message.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		boolean hasStarted = false;

		Frame segment;
		while (true) {
			segment = readPacket();
			switch (segment.getKind()) {
			case CONTINUATION:
				// A continuation with no message started is a protocol error, and unlike read
				// failures it does not disconnect.
				if (!hasStarted)
					throw new ArchiveIOException(unexpectedContinuationMessage());
				buffer.write(segment.getPayload());

				// Example: TEXT with 3 bytes and not final, then PING, then a final CONTINUATION
				// with 2 bytes returns 5 bytes, and a pong goes out between them.
				if (segment.isFinal())
					return buffer.toByteArray();
				break;
			case TEXT:
			case BINARY:
				// A second TEXT or BINARY frame before the first message ends is refused, so
				// messages may not overlap.
				if (hasStarted)
					throw new ArchiveIOException(interleavedMessage());
				hasStarted = true;
				buffer.write(segment.getPayload());

				if (segment.isFinal())
					return buffer.toByteArray();
				break;
			case DISCONNECT:
				// The peer's payload becomes the reason text, and the connection is closed with
				// this exception before it is thrown to the caller.
				String reason = new String(segment.getPayload());
				IOException disconnect = new IOException(remoteDisconnectPrefix() + reason + remoteDisconnectSuffix());
				disconnect(disconnect);
				throw disconnect;
			case PING: // Respond pong.
				// The pong echoes the ping payload and reading continues; the partial message is
				// kept.
				sendPong(segment.getPayload());
				break;
			default: // Other frames are ignored.
				break;
			}
		}
	}

	/**
	 * Sends the given contents of data as text.
	 * 
	 * @param contents The contents of the text-frame.
	 * @throws IOException Thrown if any error occurs when transmitting the
	 *           data-frame.
	 * 
	 * @see #readMessage() - Reads frames sequentially.
	 * 
	 * */
	public void sendText(@NonNull String contents) throws IOException {
		if (contents == null)
			throw new NullPointerException(nullDataMessage());
		Frame out = new Frame(Frame.Kind.TEXT);
		// The text is encoded with the platform default charset and sent as one final-less-checked
		// TEXT frame built by Frame's own defaults.
		out.setPayload(contents.getBytes());
		send(out);
	}

	/**
	 * Sends the given data as binary.
	 * 
	 * @param data The data to be send
	 * @throws IOException Thrown if any error happens when transmitting the data.
	 * 
	 * @see #readMessage() - Reads frames sequentially.
	 * 
	 * */
	public void sendBinary(@NonNull byte[] data) throws IOException {
		if (data == null)
			throw new NullPointerException(nullDataMessage());
		Frame frame = new Frame(Frame.Kind.BINARY);
		// The array is handed to the frame as it is; send then writes it.
		frame.setPayload(data);
		send(frame);
	}

	/**
	 * Sends the given data as a pong packet value.
	 * 
	 * @param data The payload of the pong frame
	 * @throws IOException Thrown if any error happens when transmitting the data.
	 * */
	public void sendPong(@NonNull byte[] data) throws IOException {
		if (data == null)
			throw new NullPointerException(nullDataMessage());
		Frame pong = new Frame(Frame.Kind.PONG);
		pong.setPayload(data);
		send(pong);
	}

	/**
	 * <pre>
	 * Prints useful connection information when disconnecting.
	 * </pre>
	 * 
	 * @param reason The reason as to why the connection is being closed.
	 * */
	public void printConnectionInfo(String reason) {
		// This is called only after the socket has been closed in disconnect; the addresses are
		// printed as returned, which may be null for an unconnected socket.
		SocketAddress socketAddress = socket.getLocalSocketAddress();
		SocketAddress addressOfPeer = socket.getRemoteSocketAddress();
		System.out.println(connectionInfoPrefix() + socketAddress + peerSeparator() + addressOfPeer + reasonSeparator() + reason);
	}

	// Decodes the bytes packed little-endian into the given longs, each XORed with the key.
	private static byte[] decode(long[] parts, long key) {
		// Each long yields 8 bytes, lowest byte first, after XOR with the key; for example part
		// 0x4142 with key 0x3 gives 0x4141, so the bytes 0x41, 0x41 and then six zeros.
		byte[] bytes = new byte[parts.length * 8];
		for (int i = 0; i < parts.length; i++)
			for (int j = 0; j < 8; j++)
				bytes[i * 8 + j] = (byte) ((parts[i] ^ key) >> j * 8 & 0xffL);
		return bytes;
	}

	/**
	 * Five parts give 40 bytes; copyOf keeps the first 37 so the trailing padding is dropped. The
	 * other helpers that use copyOf trim the same way to their own length.
	 */
	private static String nullSocketMessage() {
		byte[] bytes = Arrays.copyOf(decode(new long[] { 3806918295304747385L, 4148372786556794489L,
				3567411986748618794L, 3359034497412789862L, 6770194521319094314L }, 6770194883512653322L), 37);
		return new String(bytes, 0, 37);
	}

	private static String nullFrameMessage() {
		byte[] bytes = Arrays.copyOf(decode(new long[] { 6628840597837561391L, 2229363622001813547L,
				1077791222494853926L, 1349756570192885550L, 8906805502648187697L }, 8906774288115751746L), 38);
		return new String(bytes, 0, 38);
	}

	private static String nullDataMessage() {
		byte[] bytes = Arrays.copyOf(decode(new long[] { 5396714304227281183L, 340011137992657174L,
				5403191746490631700L, 339988066317671705L, 7680768430544552974L }, 7680768430546937979L), 35);
		return new String(bytes, 0, 35);
	}

	private static String expectedProtocol() {
		byte[] bytes = Arrays.copyOf(decode(new long[] { 5686925126425807662L }, 5686925126420844137L), 3);
		return new String(bytes, 0, 3);
	}

	private static String protocolMismatchPrefix() {
		byte[] bytes = Arrays.copyOf(decode(new long[] { -205420494178348484L, -254973190151994594L,
				-7852457564150496509L }, -7852492927239555215L), 22);
		return new String(bytes, 0, 22);
	}

	private static String expectedMagic() {
		// Without copyOf every one of the 8 bytes becomes part of the string, padding included;
		// this value is compared with the hello version and sent back as the reply version.
		return new String(decode(new long[] { 3863406901120379281L }, 338796040482651609L));
	}

	private static String magicMismatchPrefix() {
		// Keeps all 24 decoded bytes; it is used as the prefix of the version mismatch message.
		return new String(decode(new long[] { 954047812383641248L, 1236067816149193424L,
				4713142784867996544L }, 7012691764657192176L));
	}

	private static String extensionsPrefix() {
		byte[] bytes = Arrays.copyOf(decode(new long[] { 7160972477081426652L, 3991287417000269026L,
				4833360376330306037L }, 4833360376332417932L), 19);
		return new String(bytes, 0, 19);
	}

	private static String errorsPrefix() {
		byte[] bytes = Arrays.copyOf(decode(new long[] { 7660249723126273728L, 1098030119923007986L },
				1097995031452492929L), 14);
		return new String(bytes, 0, 14);
	}

	private static String requiredHeaderName() {
		// Names the header that the constructor only checks for presence.
		byte[] bytes = Arrays.copyOf(decode(new long[] { -2723245873025254445L }, -2723245871214586693L), 4);
		return new String(bytes, 0, 4);
	}

	private static String missingHeaderMessage() {
		byte[] bytes = Arrays.copyOf(decode(new long[] { 8665826896891764427L, 7136574421930178441L,
				8436200816968366284L, 1180911459258564495L }, 1180810420570363628L), 30);
		return new String(bytes, 0, 30);
	}

	private static String firstHeaderName() {
		byte[] bytes = Arrays.copyOf(decode(new long[] { 2013085770803855066L }, 1984555501589843631L), 7);
		return new String(bytes, 0, 7);
	}

	private static String firstHeaderToken() {
		byte[] bytes = Arrays.copyOf(decode(new long[] { -686428962280117575L, -7849155050019319878L },
				-7849155050019319858L), 9);
		return new String(bytes, 0, 9);
	}

	private static String firstHeaderMismatchPrefix() {
		byte[] bytes = Arrays.copyOf(decode(new long[] { 3519743752253459584L, 8491726579879245806L,
				7122910405141824238L, 1206064368488383219L }, 1206064368488391369L), 26);
		return new String(bytes, 0, 26);
	}

	private static String secondHeaderName() {
		byte[] bytes = Arrays.copyOf(decode(new long[] { 8746736136041874451L, 1159330871463331103L },
				1159330871463324528L), 10);
		return new String(bytes, 0, 10);
	}

	private static String secondHeaderToken() {
		byte[] bytes = Arrays.copyOf(decode(new long[] { -7500264399796776786L }, -7526410919140810501L), 7);
		return new String(bytes, 0, 7);
	}

	private static String secondHeaderMismatchPrefix() {
		byte[] bytes = Arrays.copyOf(decode(new long[] { -3626978954137692250L, -7373116233579283768L,
				-8310442482222098810L, -1311100993432576885L }, -1311100855290136081L), 29);
		return new String(bytes, 0, 29);
	}

	private static String thirdHeaderName() {
		byte[] bytes = Arrays.copyOf(decode(new long[] { 2100375906533100106L, 3103614430265068662L,
				5639753560221277291L }, 5639753120475164441L), 21);
		return new String(bytes, 0, 21);
	}

	private static String thirdHeaderValue() {
		// Two bytes kept; the third header must equal this value exactly.
		byte[] bytes = Arrays.copyOf(decode(new long[] { 8995355150545837792L }, 8995355150545841617L), 2);
		return new String(bytes, 0, 2);
	}

	private static String thirdHeaderMismatchPrefix() {
		// Keeps all 40 decoded bytes, used before the third header's actual value in the mismatch
		// message.
		return new String(decode(new long[] { 8840019414807000925L, 4084536796060551731L, 929733680622319175L,
				8857746836621208433L, 8858604498557844604L }, 6542155475026630932L));
	}

	private static String challengeHeaderName() {
		byte[] bytes = Arrays.copyOf(decode(new long[] { -2634028157876930810L, -3640239613142470374L,
				-6336450121613635060L }, -6336450121613634955L), 17);
		return new String(bytes, 0, 17);
	}

	private static String missingChallengeMessage() {
		// Keeps all 32 decoded bytes; used when the challenge header is absent.
		return new String(decode(new long[] { 4606533369834186287L, 8639513280537242678L, 7038831117903356949L,
				8569151094069931025L }, 1337240209285400929L));
	}

	private static String challengeSuffix() {
		// Five parts give 40 bytes, trimmed to 36; appended to the challenge value before
		// digesting.
		byte[] bytes = Arrays.copyOf(decode(new long[] { 8422840482036654769L, 8545188590434538158L,
				7846385175146944199L, 8782567636894098112L, 4729543269621061046L }, 4729543269336946563L), 36);
		return new String(bytes, 0, 36);
	}

	private static String digestAlgorithm() {
		// Passed to MessageDigest.getInstance; four bytes kept.
		byte[] bytes = Arrays.copyOf(decode(new long[] { 4930590384188678542L }, 4930590383404263901L), 4);
		return new String(bytes, 0, 4);
	}

	private static String replyHeaderName() {
		byte[] bytes = Arrays.copyOf(decode(new long[] { 4636736826948121595L, 2966918837881598679L },
				2966918837881576632L), 10);
		return new String(bytes, 0, 10);
	}

	private static String responseHeaderName() {
		byte[] bytes = Arrays.copyOf(decode(new long[] { -3928437116758864389L, -479585657100383289L,
				-7342831022331671093L }, -7342831023203047256L), 20);
		return new String(bytes, 0, 20);
	}

	private static String disconnectReasonPrefix() {
		byte[] bytes = Arrays.copyOf(decode(new long[] { 3449904639080594019L, 5372455330838538052L },
				5372490421189317415L), 14);
		return new String(bytes, 0, 14);
	}

	private static String disconnectMessage() {
		byte[] bytes = Arrays.copyOf(decode(new long[] { 1335822836563044133L, 1771537008182163970L,
				8640086348853784076L }, 8640056541363474017L), 22);
		return new String(bytes, 0, 22);
	}

	private static String unexpectedContinuationMessage() {
		byte[] bytes = Arrays.copyOf(decode(new long[] { -214424394026109635L, -2509881490580422899L,
				-1723344351354612447L, -8546333087441276917L }, -8546333088320300184L), 28);
		return new String(bytes, 0, 28);
	}

	private static String interleavedMessage() {
		// Six parts give 48 bytes, trimmed to 46; used when a new message starts before the
		// current one ends.
		byte[] bytes = Arrays.copyOf(decode(new long[] { -8691004770795942724L, -3215209338784282996L,
				-8926055158559964263L, -7538646206613780607L, -7754831169254224768L, -936661650059326332L },
				-936682454115228951L), 46);
		return new String(bytes, 0, 46);
	}

	private static String remoteDisconnectPrefix() {
		byte[] bytes = Arrays.copyOf(decode(new long[] { -3979600746137986974L, -3494647948734970040L,
				-4282497538946379435L, -3926422913202464511L, -5988122454298881279L }, -5988122454298872799L), 34);
		return new String(bytes, 0, 34);
	}

	private static String remoteDisconnectSuffix() {
		// One byte kept; it closes the remote disconnect message after the peer's reason.
		byte[] bytes = Arrays.copyOf(decode(new long[] { -6114053458300331164L }, -6114053458300331197L), 1);
		return new String(bytes, 0, 1);
	}

	private static String connectionInfoPrefix() {
		byte[] bytes = Arrays.copyOf(decode(new long[] { -5754119328571227122L }, -5754072165100096683L), 6);
		return new String(bytes, 0, 6);
	}

	private static String peerSeparator() {
		byte[] bytes = Arrays.copyOf(decode(new long[] { 3089014003647665639L }, 3089014003109554631L), 4);
		return new String(bytes, 0, 4);
	}

	private static String reasonSeparator() {
		// Two bytes kept; printConnectionInfo puts this between the peer address and the reason.
		byte[] bytes = Arrays.copyOf(decode(new long[] { -1576587537308490473L }, -1576587537308498614L), 2);
		return new String(bytes, 0, 2);
	}
}
