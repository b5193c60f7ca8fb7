/*
 * Builds read-only List views over one or two arrays without copying them. asList and concat send
 * empty input to Collections.emptyList() or to a single-array view, so a ConcatList is built only
 * when both arrays have elements. Each view keeps the array references, so later writes to those
 * arrays show through. The add, set and remove methods inherited from AbstractList throw
 * UnsupportedOperationException. An index past the end raises IndexOutOfBoundsException, with a
 * message that joins two texts from decodeBytes with the index and the size.
 */
package app.core;

import java.util.AbstractList;
import java.util.Collections;
import java.util.List;

public class ListViews {

	private ListViews() {
		// hidden
	}

	/**
	 * Creates an immutable view backed by the given array instead of copying it into a new list.
	 * Any changes made to the underlying array will be visible in the returned view.
	 */
	public static <E> List<E> asList(E[] source) {
		if (source.length == 0) {
			return Collections.emptyList();
		}

		return new ArrayListView<>(source);
	}

	/**
	 * Creates an immutable view backed by the given arrays.
	 * Any changes made to the underlying arrays will be visible in this view.
	 */
	public static <E> List<E> concat(E[] one, E[] two) {
		// If both arrays are empty, this still ends in emptyList() through asList(two).
		if (one.length == 0) {
			return asList(two);
		}

		if (two.length == 0) {
			return asList(one);
		}

		return new ConcatList<>(one, two);
	}

	private static class ArrayListView<E> extends AbstractList<E> {
		private final E[] items;

		public ArrayListView(E[] items) {
			this.items = items;
		}

		@Override
		public E get(int index) {
			if (index >= items.length) {
				throw new IndexOutOfBoundsException(decodeHeadText() + index + decodeTailText() + size());
			}

			return items[index];
		}

		@Override
		public int size() {
			return items.length;
		}

		private static String decodeHeadText() {
			// Keeps only the first seven of the eight decoded bytes.
			return new String(decodeBytes(new long[]{ 6987237939829692547L }, 6978219434561910474L), 0, 7);
		}

		private static String decodeTailText() {
			return new String(decodeBytes(new long[]{ -3873774570901478988L }, -1583028501275295336L));
		}

		private static byte[] decodeBytes(long[] values, long key) {
			byte[] bytes = new byte[values.length * 8];
			for (int i = 0; i < values.length; i++) {
				for (int j = 0; j < 8; j++) {
					// Byte j of each group is bits j*8 to j*8+7 of values[i] XOR key, lowest byte
					// first, so one long gives eight bytes.
					bytes[i * 8 + j] = (byte) (((values[i] ^ key) >> j * 8) & 0xFF);
				}
			}
			return bytes;
		}
	}

	private static class ConcatList<E> extends AbstractList<E> {
		private final E[] firstPart;
		private final E[] secondPart;

		public ConcatList(E[] one, E[] two) {
			this.firstPart = one;
			this.secondPart = two;
		}

		@Override
		public E get(int index) {
			if (index < firstPart.length) {
				return firstPart[index];
			}

			// With parts of lengths 3 and 2, index 4 maps to tailIndex 1, the last element, while
			// index 5 gives tailIndex 2 and throws.
			int tailIndex = index - firstPart.length;
			if (tailIndex >= secondPart.length) {
				throw new IndexOutOfBoundsException(decodeFirstText() + index + decodeSecondText() + size());
			}

			return secondPart[tailIndex];
		}

		@Override
		public int size() {
			return firstPart.length + secondPart.length;
		}

		private static String decodeFirstText() {
			return new String(decodeBytes(new long[]{ 2156541142492841953L }, 2147558166230559144L), 0, 7);
		}

		private static String decodeSecondText() {
			return new String(decodeBytes(new long[]{ 6278502306868016662L }, 8582697534039103034L));
		}

		private static byte[] decodeBytes(long[] values, long key) {
			byte[] bytes = new byte[values.length * 8];
			for (int i = 0; i < values.length; i++) {
				for (int j = 0; j < 8; j++) {
					bytes[i * 8 + j] = (byte) (((values[i] ^ key) >> j * 8) & 0xFF);
				}
			}
			return bytes;
		}
	}
}
