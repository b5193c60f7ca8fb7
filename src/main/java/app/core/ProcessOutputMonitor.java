/*
 * Drains a running process's standard output and standard error on two separate threads, so that
 * neither pipe fills up and stalls the process. Each line read is stored in a thread-safe list and
 * logged. The constructor starts both readers at once. hasLine can be polled at any time against
 * the lines read so far, and awaitCompletion joins both threads.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;
import lombok.NonNull;
import lombok.extern.log4j.Log4j2;

@Log4j2
public final class ProcessOutputMonitor {

	/**
	 * A copy-on-write list lets hasLine iterate while a reader thread appends, with no locking.
	 */
	@Getter
	private final List<String> outputLines = new CopyOnWriteArrayList<>();

	@Getter
	private final List<String> errorLines = new CopyOnWriteArrayList<>();

	private final Thread outputThread;

	private final Thread errorThread;

	public ProcessOutputMonitor(@NonNull Process process) {

		InputStream outputStream = process.getInputStream();
		InputStream errorStream = process.getErrorStream();

		outputThread = new Thread(
			() -> readLines(outputStream, outputStreamName(), outputLines),
			outputThreadName()
		);

		outputThread.start();

		errorThread = new Thread(
			() -> readLines(errorStream, errorStreamName(), errorLines),
			errorThreadName()
		);

		errorThread.start();

	}

	private void readLines(
		@NonNull InputStream stream,
		@NonNull String name,
		@NonNull List<@NonNull String> list
	) {

		// Each reader thread gets its own buffer, so the two threads share no partial-line state.
		ByteArrayOutputStream lineBuffer = new ByteArrayOutputStream();

		// Reads until end of stream; a failed read is logged and ends reading too.
		while (true) {
			try {

				String line = LineReader.readLine(stream, true, lineBuffer);

				list.add(line);

				log.info(line);

			} catch (EOFException e) {

				// End of stream is the normal way out, so it stops the loop without logging
				// anything.
				break;

			} catch (IOException e) {

				log.error(readFailureMessage(), name, e);
				break;

			}
		}

	}

	public boolean hasLine(@NonNull String value) {

		// The match is by substring, so an empty value matches as soon as any line exists.
		return (
			listContains(value, outputLines) ||
			listContains(value, errorLines)
		);

	}

	private static boolean listContains(
		@NonNull String value,
		@NonNull List<@NonNull String> list
	) {

		for (String line : list) {
			if (line.contains(value)) {
				return true;
			}
		}

		return false;

	}

	/**
	 * Returns only after both reader loops have ended, through end of stream or a failed read.
	 */
	public void awaitCompletion() throws InterruptedException {
		outputThread.join();
		errorThread.join();
	}

	// Each word is XORed with the key and split into its bytes, lowest byte first.
	private static byte[] unpackBytes(long[] words, long key) {

		// Each word yields eight bytes, so two words give 16 bytes, and callers trim the result to
		// the real length.
		byte[] bytes = new byte[words.length * 8];

		for (int i = 0; i < words.length; i++) {
			for (int j = 0; j < 8; j++) {
				// Shifting by j*8 and masking with 0xff keeps a single byte; for j = 0 this is the
				// lowest byte.
				bytes[i * 8 + j] = (byte) ((words[i] ^ key) >> j * 8 & 0xffL);
			}
		}

		return bytes;

	}

	private static String readFailureMessage() {

		long[] words = {
			7128317873642158292L,
			7344490638728591869L,
			1642893794511699430L
		};

		// Three words give 24 bytes, and only the first 20 are kept.
		byte[] bytes = Arrays.copyOf(unpackBytes(words, 1642893795507526034L), 20);

		return new String(bytes, 0, 20);

	}

	private static String outputStreamName() {

		long[] words = { -3240615677898116591L };

		byte[] bytes = Arrays.copyOf(unpackBytes(words, -3240615677900994690L), 3);

		return new String(bytes, 0, 3);

	}

	private static String errorStreamName() {

		long[] words = { -8320484131822130773L };

		byte[] bytes = Arrays.copyOf(unpackBytes(words, -8320484131829589042L), 3);

		return new String(bytes, 0, 3);

	}

	private static String outputThreadName() {

		long[] words = {
			1441128765538336333L,
			7052530351410932571L
		};

		byte[] bytes = Arrays.copyOf(unpackBytes(words, 7052529880632003134L), 13);

		return new String(bytes, 0, 13);

	}

	private static String errorThreadName() {

		long[] words = {
			-5976613401720449001L,
			-2364741893732102911L
		};

		byte[] bytes = Arrays.copyOf(unpackBytes(words, -2364741971622663068L), 13);

		return new String(bytes, 0, 13);

	}

}
