package app.core;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One WebSocket frame (RFC 6455): its kind, the final bit and the payload. A frame read is
 * unmasked when it came masked; a client masks what it writes, a server does not.
 */
public class Frame {
	public enum Kind {
		/**
		 * Opcodes from RFC 6455; any other opcode read fails the frame.
		 */
		CONTINUATION(0x0), TEXT(0x1), BINARY(0x2), DISCONNECT(0x8), PING(0x9), PONG(0xA);

		private final int opcode;

		Kind(int opcode) {
			this.opcode = opcode;
		}
	}

	private Kind kind;
	private boolean fin = true;
	private byte[] payload = new byte[0];

	/**
	 * A final frame of the given kind with an empty payload.
	 */
	public Frame(Kind kind) {
		this.kind = kind;
	}

	/**
	 * Reads the next frame.
	 *
	 * @throws java.io.EOFException if the stream ends first
	 */
	public Frame(InputStream input) throws IOException {
		readFrom(input);
	}

	public Kind getKind() {
		return kind;
	}

	public Kind kind() {
		return kind;
	}

	public boolean isFinal() {
		return fin;
	}

	public byte[] getPayload() {
		return payload;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	/**
	 * Replaces this frame's kind, final bit and payload with those of the next frame read.
	 *
	 * @throws java.io.EOFException if the stream ends first
	 */
	public void readFrom(InputStream input) throws IOException {
		// DataInputStream does not buffer, so nothing past this frame is taken from input.
		DataInputStream in = new DataInputStream(input);
		int head = in.readUnsignedByte();
		int second = in.readUnsignedByte();
		Kind read = null;
		for (Kind k : Kind.values())
			if (k.opcode == (head & 0x0F))
				read = k;
		if (read == null)
			throw new IOException("Unknown opcode " + (head & 0x0F));
		// 126 means a 16-bit length follows, 127 a 64-bit one, for example second byte 0x7E then
		// 0x01 0x2C gives 300.
		long length = second & 0x7F;
		if (length == 126)
			length = in.readUnsignedShort();
		else if (length == 127)
			length = in.readLong();
		// A 64-bit length with the top bit set reads as negative. The upper bound keeps the array
		// within what the JVM can allocate.
		if (length < 0 || length > Integer.MAX_VALUE - 8)
			throw new IOException("Frame too large: " + length);
		byte[] mask = null;
		if ((second & 0x80) != 0) {
			mask = new byte[4];
			in.readFully(mask);
		}
		byte[] data = new byte[(int) length];
		in.readFully(data);
		if (mask != null)
			for (int i = 0; i < data.length; i++)
				data[i] ^= mask[i & 3];
		// The fields are set only after the whole frame is read, so a failed read leaves this
		// frame unchanged.
		kind = read;
		fin = (head & 0x80) != 0;
		payload = data;
	}

	/**
	 * Writes the frame unmasked, as a server does.
	 */
	public void writeTo(OutputStream output) throws IOException {
		writeTo(output, false);
	}

	/**
	 * Writes the frame in one piece, masked with a random key when masked is true, as a client does.
	 */
	public void writeTo(OutputStream output, boolean masked) throws IOException {
		int size = payload.length;
		// For example, 300 bytes takes the 2-byte form: second byte 126, then 0x01 0x2C,
		// big-endian.
		int extra = size < 126 ? 0 : size < 65536 ? 2 : 8;
		int at = 2 + extra + (masked ? 4 : 0);
		byte[] bytes = new byte[at + size];
		bytes[0] = (byte) ((fin ? 0x80 : 0) | kind.opcode);
		bytes[1] = (byte) ((masked ? 0x80 : 0) | (extra == 0 ? size : extra == 2 ? 126 : 127));
		for (int i = 0; i < extra; i++)
			bytes[2 + i] = (byte) ((long) size >> 8 * (extra - 1 - i));
		// The all-zero key when unmasked leaves the payload bytes unchanged in the XOR below.
		byte[] key = masked ? RandomBytes.randomBytes(4) : new byte[4];
		if (masked)
			System.arraycopy(key, 0, bytes, at - 4, 4);
		for (int i = 0; i < size; i++)
			bytes[at + i] = (byte) (payload[i] ^ key[i & 3]);
		output.write(bytes);
	}
}
