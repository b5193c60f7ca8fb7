/*
 * Stores several string values per key and matches keys without regard to case by indexing a map
 * on each key's lower-cased form. Each bucket holds its value list plus the key spelling last
 * written. Writers (put, set, replace) and readers all look up through the lower-cased key, while
 * keys, keySet and forEachEntry report the stored spelling. Readers differ on a miss: get and
 * getValues return null, but getAll and lookupValues return an empty list, which getSingle and
 * getFirstOrNull build on. The default constructor uses a LinkedHashMap, so buckets keep insertion
 * order.
 */
package app.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.EqualsAndHashCode;
import lombok.NonNull;

@Deprecated
public class CaseInsensitiveMultiMap {
	// Keyed by the lower-cased form; each entry keeps the key as last given, in its original case.
	private final Map<String, KeyEntries> buckets;

	public CaseInsensitiveMultiMap() {
		this(new LinkedHashMap<String, KeyEntries>());
	}

	/**
	 * The given map becomes the live store, not a copy, so a subclass that passes a map shares
	 * state with it; a null map throws with mapErrorText.
	 */
	protected CaseInsensitiveMultiMap(@NonNull Map<String, KeyEntries> buckets) {
		if (buckets == null) {
			throw new NullPointerException(mapErrorText());
		}
		this.buckets = buckets;
	}

	public void put(@NonNull String key, @NonNull String value) {
		// Appends under the lower-cased key, so "A" then "a" share one list, and the entry takes the
		// latest case.
		KeyEntries keyEntry = buckets.computeIfAbsent(key.toLowerCase(), k -> new KeyEntries(key, new ArrayList<>(1)));
		// Needed because computeIfAbsent keeps an existing entry, so without it the bucket would
		// keep the first spelling it was created with.
		keyEntry.key = key;
		keyEntry.values.add(value);
	}

	/**
	 * A hit returns the live list from get, so adding to it changes the map; a miss returns an
	 * immutable empty list.
	 */
	public List<String> getAll(@NonNull String key) {
		List<String> values = get(key);
		return values == null ? Collections.emptyList() : values;
	}

	public boolean containsKey(@NonNull String key) {
		return buckets.containsKey(key.toLowerCase());
	}

	public List<String> get(@NonNull String key) {
		KeyEntries keyEntry = buckets.get(key.toLowerCase());
		return keyEntry == null ? null : keyEntry.values;
	}

	/**
	 * Replaces the whole bucket, dropping earlier values and spelling: put("A","1"), put("a","2"),
	 * set("a","3") leaves ["3"] under "a".
	 */
	public void set(@NonNull String key, @NonNull String value) {
		List<String> valuesList = new ArrayList<>(1);
		valuesList.add(value);
		buckets.put(key.toLowerCase(), new KeyEntries(key, valuesList));

	}

	public void removeKey(@NonNull String key) {
		buckets.remove(key.toLowerCase());
	}

	public Set<String> keys() {
		return keySet();
	}

	/**
	 * Gives null for a missing key and also for an empty list, which a caller could produce by
	 * clearing the live list from get.
	 */
	public String getFirst(@NonNull String key) {
		List<String> values = get(key);
		String firstValue = null;
		if (values != null && !values.isEmpty()) {
			firstValue = values.get(0);
		}
		return firstValue;
	}

	@Override
	public String toString() {
		// KeyEntries prints only its values, so the output shows lower-case keys mapped to value
		// lists.
		return this.buckets.toString();
	}

	/**
	 * Null covers both a missing key and more than one value: ["x"] gives "x", ["x","y"] gives
	 * null.
	 */
	public String getSingle(@NonNull String key) {
		if (key == null) {
			throw new NullPointerException(keyErrorText());
		}
		List<String> values = this.lookupValues(key);
		if (values.size() == 1) return values.get(0);
		return null;
	}

	/**
	 * Unlike lookupValues, a miss gives null; a hit gives a read-only view, so later puts show
	 * through it.
	 */
	public List<String> getValues(@NonNull String key) {
		if (key == null) {
			throw new NullPointerException(keyErrorText());
		}
		String lowerKey = key.toLowerCase();
		KeyEntries keyEntry = this.buckets.get(lowerKey);
		if (keyEntry == null) return null;
		return Collections.unmodifiableList(keyEntry.values);
	}

	/**
	 * Calls back once per value, in bucket order, with the stored spelling; a key with three
	 * values makes three calls, and an exception of type E stops the loop and propagates.
	 */
	public <E extends Throwable> void forEachEntry(@NonNull ThrowingBiConsumer<String, String, E> callback) throws E {
		if (callback == null) {
			throw new NullPointerException(callbackErrorText());
		}
		for (KeyEntries keyEntry : this.buckets.values()) {
			String key = keyEntry.key;
			for (String value : keyEntry.values) {
				callback.accept(key, value);
			}
		}
	}

	/**
	 * Hashes only the bucket map, so two maps that are equal under equals also hash alike.
	 */
	@Override
	public int hashCode() {
		int hashCode = 1;
		Map<String, KeyEntries> buckets = this.buckets;
		hashCode *= 59;
		hashCode += buckets == null ? 43 : buckets.hashCode();
		return hashCode;
	}

	public List<String> lookupValues(@NonNull String key) {
		if (key == null) {
			throw new NullPointerException(keyErrorText());
		}
		String lowerKey = key.toLowerCase();
		KeyEntries keyEntry = this.buckets.get(lowerKey);
		if (keyEntry == null) return Collections.emptyList();
		return Collections.unmodifiableList(keyEntry.values);
	}

	public void replace(@NonNull String key, @NonNull String value) {
		if (key == null) {
			throw new NullPointerException(keyErrorText());
		}
		if (value == null) {
			throw new NullPointerException(valueErrorText());
		}
		String lowerKey = key.toLowerCase();
		// Unlike set, an existing bucket keeps its key spelling; clearing before the add leaves
		// exactly one value.
		KeyEntries keyEntry = this.buckets.computeIfAbsent(lowerKey, ignored -> new KeyEntries(key, new ArrayList<String>(1)));
		keyEntry.values.clear();
		keyEntry.values.add(value);
	}

	/**
	 * Builds a fresh ordered set on every call, one entry per bucket, so its size matches size().
	 */
	public Set<String> keySet() {
		LinkedHashSet<String> keys = new LinkedHashSet<String>();
		for (KeyEntries keyEntry : this.buckets.values()) {
			// Yields the spelling from the latest put or set, not the lower-case map key, in a copy
			// that later puts leave unchanged.
			keys.add(keyEntry.key);
		}
		return Collections.unmodifiableSet(keys);
	}

	public void clear() {
		this.buckets.clear();
	}

	/**
	 * Bucket equality comes from KeyEntries' generated equals over both fields, so the same values
	 * under keys spelled "A" and "a" compare unequal.
	 */
	@Override
	public boolean equals(Object that) {
		if (that == this) {
			return true;
		}
		if (!(that instanceof CaseInsensitiveMultiMap)) return false;
		CaseInsensitiveMultiMap cim = (CaseInsensitiveMultiMap) that;
		Map<String, KeyEntries> thisBuckets = this.buckets;
		Map<String, KeyEntries> otherBuckets = cim.buckets;
		if (thisBuckets == null ? otherBuckets != null : !thisBuckets.equals(otherBuckets)) {
			return false;
		}
		return true;
	}

	public void remove(@NonNull String key) {
		if (key == null) {
			throw new NullPointerException(keyErrorText());
		}
		String lowerKey = key.toLowerCase();
		this.buckets.remove(lowerKey);
	}

	public String getFirstOrNull(@NonNull String key) {
		if (key == null) {
			throw new NullPointerException(keyErrorText());
		}
		List<String> values = this.lookupValues(key);
		if (values.isEmpty()) {
			return null;
		}
		return values.get(0);
	}

	/**
	 * Counts distinct keys, not values: put("a","1") then put("A","2") gives 1.
	 */
	public int size() {
		return this.buckets.size();
	}

	public boolean isEmpty() {
		return this.buckets.isEmpty();
	}

	/**
	 * Builds the null-key message by unpacking five words with a fixed key and keeping 34 of the
	 * 40 bytes, decoded in the platform default charset; the other *ErrorText methods follow the
	 * same pattern with their own words and lengths.
	 */
	private static String keyErrorText() {
		long[] parts = new long[5];
		parts[0] = 6973679436230088984L;
		parts[1] = 7100258456361422354L;
		parts[2] = 8054515836643676445L;
		parts[3] = 8685525469558851590L;
		parts[4] = 1001786033127936031L;
		byte[] bytes = Arrays.copyOf(unpack(parts, 1001786033127930995L), 34);
		return new String(bytes, 0, 34);
	}

	private static String valueErrorText() {
		long[] parts = new long[5];
		parts[0] = -2404732358822502373L;
		parts[1] = -8237671239595692979L;
		parts[2] = -4492910577768894973L;
		parts[3] = -8234016166559456435L;
		parts[4] = -5924049026801503229L;
		byte[] bytes = Arrays.copyOf(unpack(parts, -5924049025399324307L), 36);
		return new String(bytes, 0, 36);
	}

	private static String callbackErrorText() {
		long[] parts = new long[5];
		parts[0] = 5541117570164438569L;
		parts[1] = 6192745300274098282L;
		parts[2] = 5813586404262657327L;
		parts[3] = 2231279650713220415L;
		parts[4] = 4534843428992559651L;
		byte[] bytes = Arrays.copyOf(unpack(parts, 4504563242462206282L), 39);
		return new String(bytes, 0, 39);
	}

	private static String mapErrorText() {
		long[] parts = new long[5];
		parts[0] = 596966979297252059L;
		parts[1] = 5571192750669792474L;
		parts[2] = 6725428150159398871L;
		parts[3] = 4691585733153496031L;
		parts[4] = 2899126594744997824L;
		byte[] bytes = Arrays.copyOf(unpack(parts, 2899095689454155699L), 38);
		return new String(bytes, 0, 38);
	}

	private static String missingKeyText() {
		long[] parts = new long[4];
		parts[0] = -6309781774499100190L;
		parts[1] = -6108518374299385716L;
		parts[2] = -6305554134607113021L;
		parts[3] = -3667536992815610146L;
		byte[] bytes = Arrays.copyOf(unpack(parts, -3667536992815602004L), 26);
		return new String(bytes, 0, 26);
	}

	// XORs each word with the key and writes its bytes, lowest first
	private static byte[] unpack(long[] parts, long key) {
		// One long fills eight bytes, so five parts give 40 bytes.
		byte[] bytes = new byte[parts.length * 8];
		for (int i = 0; i < parts.length; i++) {
			for (int j = 0; j < 8; j++) {
				bytes[i * 8 + j] = (byte) (int) ((parts[i] ^ key) >> j * 8 & 0xffL);
			}
		}
		return bytes;
	}

	/**
	 * One bucket per lower-cased key; its value list is shared with callers of get and getAll.
	 */
	@Deprecated
	@EqualsAndHashCode
	private static final class KeyEntries {
		public final List<String> values;
		// put sets it again, so it holds the key in its latest case.
		public String key;

		public KeyEntries(String key, List<String> values) {
			this.key = key;
			this.values = values;
		}

		@Override
		public String toString() {
			return values.toString();
		}
	}

	/**
	 * Lets forEachEntry accept a callback that throws a checked exception type E, which the caller
	 * then declares.
	 */
	@FunctionalInterface
	public interface ThrowingBiConsumer<T, U, E extends Throwable> {
		public void accept(T first, U second) throws E;
	}
}
