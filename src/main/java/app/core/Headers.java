package app.core;

import lombok.NonNull;

/**
 * The header fields of an HTTP message, grouped by name in the order each name first came; names
 * match whatever their case.
 */
public final class Headers {
    /**
     * Names are matched whatever their case.
     */
    private final CaseInsensitiveMultiMap fields = new CaseInsensitiveMultiMap();

    /**
     * Adds a value; earlier values under the same name stay.
     */
    public void put(@NonNull String name, @NonNull String value) {
        // Lombok's @NonNull makes a null name or value throw NullPointerException.
        fields.put(name, value);
    }

    /**
     * Replaces every value under the name with this one.
     */
    public void set(@NonNull String name, @NonNull String value) {
        fields.set(name, value);
    }

    /**
     * Returns the first value under the name, or null if there is none.
     */
    public String get(@NonNull String name) {
        return fields.getFirst(name);
    }

    /**
     * Calls back with each name and value, values grouped by name.
     */
    public <E extends Throwable> void forEachEntry(
            @NonNull CaseInsensitiveMultiMap.ThrowingBiConsumer<String, String, E> callback) throws E {
        fields.forEachEntry(callback);
    }
}
