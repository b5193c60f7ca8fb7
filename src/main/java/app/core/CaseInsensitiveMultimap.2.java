package app.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.NonNull;

@Deprecated
public final class CaseInsensitiveMultimap {
    private final Map<String, KeyEntries> buckets;

    public void put(@NonNull String key, @NonNull String value) {
        if (key == null) {
            throw new NullPointerException(keyErrorText());
        }
        if (value == null) {
            throw new NullPointerException(valueErrorText());
        }
        Map<String, KeyEntries> buckets = this.buckets;
        String lowerKey = key.toLowerCase();
        // the entry keeps the key as first given, the map is keyed by its lower-case form
        KeyEntries keyEntry = buckets.computeIfAbsent(lowerKey, ignored -> new KeyEntries(key, new ArrayList<String>(1)));
        keyEntry.values.add(value);
    }

    public String getFirst(@NonNull String key) {
        if (key == null) {
            throw new NullPointerException(keyErrorText());
        }
        List<String> values = this.lookupValues(key);
        if (values.isEmpty()) {
            // The message is the fixed text followed directly by the key as passed.
            throw new IllegalArgumentException(new StringBuilder().append(missingKeyText()).append(key).toString());
        }
        return values.get(0);
    }

    public String getSingle(@NonNull String key) {
        if (key == null) {
            throw new NullPointerException(keyErrorText());
        }
        List<String> values = this.lookupValues(key);
        // Null both when the key is absent and when it holds two or more values.
        if (values.size() == 1) return values.get(0);
        return null;
    }

    public boolean containsKey(@NonNull String key) {
        if (key == null) {
            throw new NullPointerException(keyErrorText());
        }
        Map<String, KeyEntries> buckets = this.buckets;
        String lowerKey = key.toLowerCase();
        return buckets.containsKey(lowerKey);
    }

    public List<String> getValues(@NonNull String key) {
        if (key == null) {
            throw new NullPointerException(keyErrorText());
        }
        Map<String, KeyEntries> buckets = this.buckets;
        String lowerKey = key.toLowerCase();
        KeyEntries keyEntry = buckets.get(lowerKey);
        // Absent keys give null here, whereas lookupValues gives an empty list.
        if (keyEntry == null) return null;
        return Collections.unmodifiableList(keyEntry.values);
    }

    public <E extends Throwable> void forEachEntry(@NonNull ThrowingBiConsumer<String, String, E> callback) throws E {
        if (callback == null) {
            throw new NullPointerException(callbackErrorText());
        }
        // Values come grouped by key in bucket order; an exception from the callback ends the walk
        // with the rest unvisited.
        for (KeyEntries keyEntry : this.buckets.values()) {
            String key = keyEntry.key;
            for (String value : keyEntry.values) {
                callback.accept(key, value);
            }
        }
    }

    @Override
    public String toString() {
        return this.buckets.toString();
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        Map<String, KeyEntries> buckets = this.buckets;
        // With a non-null map this gives 59 + buckets.hashCode().
        hashCode *= 59;
        hashCode += buckets == null ? 43 : buckets.hashCode();
        return hashCode;
    }

    public List<String> lookupValues(@NonNull String key) {
        if (key == null) {
            throw new NullPointerException(keyErrorText());
        }
        Map<String, KeyEntries> buckets = this.buckets;
        String lowerKey = key.toLowerCase();
        KeyEntries keyEntry = buckets.get(lowerKey);
        if (keyEntry == null) return Collections.emptyList();
        // Read-only view over the live list, so later put or replace calls show through it.
        return Collections.unmodifiableList(keyEntry.values);
    }

    public void replace(@NonNull String key, @NonNull String value) {
        if (key == null) {
            throw new NullPointerException(keyErrorText());
        }
        if (value == null) {
            throw new NullPointerException(valueErrorText());
        }
        Map<String, KeyEntries> buckets = this.buckets;
        String lowerKey = key.toLowerCase();
        // An existing bucket keeps its first-given key spelling; clearing before the add leaves
        // exactly one value.
        KeyEntries keyEntry = buckets.computeIfAbsent(lowerKey, ignored -> new KeyEntries(key, new ArrayList<String>(1)));
        keyEntry.values.clear();
        keyEntry.values.add(value);
    }

    public Set<String> keySet() {
        LinkedHashSet<String> keys = new LinkedHashSet<String>();
        for (KeyEntries keyEntry : this.buckets.values()) {
            // Yields the spelling from the first put, not the lower-case map key, in a copy that
            // later puts leave unchanged.
            keys.add(keyEntry.key);
        }
        return Collections.unmodifiableSet(keys);
    }

    public void clear() {
        this.buckets.clear();
    }

    @Override
    public boolean equals(Object that) {
        if (that == this) {
            return true;
        }
        if (!(that instanceof CaseInsensitiveMultimap)) return false;
        CaseInsensitiveMultimap cim = (CaseInsensitiveMultimap) that;
        Map<String, KeyEntries> thisBuckets = this.buckets;
        Map<String, KeyEntries> otherBuckets = cim.buckets;
        if (thisBuckets == null ? otherBuckets != null : !thisBuckets.equals(otherBuckets)) {
            return false;
        }
        return true;
    }

    /**
     * The map is used as given, not copied, so it must be keyed by lower-case keys and changes
     * made through it show here.
     */
    protected CaseInsensitiveMultimap(@NonNull Map<String, KeyEntries> buckets) {
        if (buckets == null) {
            throw new NullPointerException(mapErrorText());
        }
        this.buckets = buckets;
    }

    public void remove(@NonNull String key) {
        if (key == null) {
            throw new NullPointerException(keyErrorText());
        }
        Map<String, KeyEntries> buckets = this.buckets;
        String lowerKey = key.toLowerCase();
        // Drops the key with all of its values.
        buckets.remove(lowerKey);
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

    protected CaseInsensitiveMultimap() {
        this(new LinkedHashMap<String, KeyEntries>());
    }

    public int size() {
        // Counts distinct keys, not values.
        return this.buckets.size();
    }

    public boolean isEmpty() {
        return this.buckets.isEmpty();
    }

    private static String keyErrorText() {
        long[] parts = new long[5];
        parts[0] = 6973679436230088984L;
        parts[1] = 7100258456361422354L;
        parts[2] = 8054515836643676445L;
        parts[3] = 8685525469558851590L;
        parts[4] = 1001786033127936031L;
        // unpack gives 40 bytes for five words; only the first 34 are kept and decoded with the
        // platform default charset.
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
        // Word i fills bytes i*8 to i*8+7, so four words give 32 bytes.
        byte[] bytes = new byte[parts.length * 8];
        for (int i = 0; i < parts.length; i++) {
            for (int j = 0; j < 8; j++) {
                // For j = 1 the shift and mask take bits 8 to 15 of the XORed word.
                bytes[i * 8 + j] = (byte) (int) ((parts[i] ^ key) >> j * 8 & 0xffL);
            }
        }
        return bytes;
    }

    @Deprecated
    private static final class KeyEntries {
        public final List<String> values;
        public final String key;

        public KeyEntries(String key, List<String> values) {
            this.key = key;
            this.values = values;
        }
    }

    @FunctionalInterface
    public interface ThrowingBiConsumer<T, U, E extends Throwable> {
        public void accept(T first, U second) throws E;
    }
}
