/*
 * Frame channel whose implementations write, read, flush and close. The default methods add a
 * write-then-flush call and a typed read that throws an IOException when the frame has the wrong
 * kind. That exception message joins two labels, unpacked from masked long constants, with the
 * expected and actual kinds.
 */
package app.core;

import java.io.IOException;
import java.util.Arrays;

import lombok.NonNull;

public interface Cursor extends AutoCloseable {
	void write(Frame frame) throws IOException;

	Frame readFrame() throws IOException;

	void flush() throws IOException;

	/**
	 * Narrows AutoCloseable's throws Exception to IOException, so try-with-resources callers
	 * handle only IOException.
	 */
	@Override
	void close() throws IOException;

	default void writeAndFlush(Frame frame) throws IOException {
		write(frame);
		// flush runs only if write returned without throwing.
		flush();
	}

	// Reads one frame and fails unless it has the expected kind
	default Frame expectFrame(@NonNull Frame.Kind kind) throws IOException {
		// The frame is read before its kind is compared, so a mismatch still consumes that frame.
		Frame frame = readFrame();
		if(frame.kind() != kind)
			throw new IOException(expectedLabel() + kind + actualLabel() + frame.kind());
		return frame;
	}

	private static String actualLabel() {
		long[] arr = { -968122858702901500L, -7496302719958670840L };
		// Two longs unpack to 16 bytes, and the label keeps 14.
		byte[] bytes = Arrays.copyOf(unpack(arr, -7496267895568694748L), 14);
		return new String(bytes, 0, bytes.length);
	}

	private static String expectedLabel() {
		long[] arr = { -6609257938328870038L, -4602038288125371633L };
		// Two longs unpack to 16 bytes, and the label keeps 9.
		byte[] bytes = Arrays.copyOf(unpack(arr, -4602038288125371601L), 9);
		return new String(bytes, 0, bytes.length);
	}

	// XORs each long with the mask and spreads it into 8 little-endian bytes
	private static byte[] unpack(long[] arr, long mask) {
		byte[] bytes = new byte[arr.length * Long.BYTES];
		for(int i = 0; i < arr.length; i++) {
			for(int j = 0; j < Long.BYTES; j++)
				bytes[i * Long.BYTES + j] = (byte) ((arr[i] ^ mask) >> (j * Byte.SIZE) & 0xFF);
		}
		return bytes;
	}
}
