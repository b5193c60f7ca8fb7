package app.core;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Deep equality for the maps of CompoundTag and the lists of WeightedList: arrays compare by
 * their contents.
 */
final class MapUtil {
    private MapUtil() {
    }

    /**
     * Equal sizes plus every key of a found in b means the key sets are the same.
     */
    static boolean equal(Map<?, ?> a, Map<?, ?> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (Map.Entry<?, ?> entry : a.entrySet()) {
            // containsKey tells a missing key from a key mapped to null; deepEquals compares
            // arrays, nested ones too, by contents.
            if (!b.containsKey(entry.getKey()) || !Objects.deepEquals(entry.getValue(), b.get(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Order counts: the same elements in another order are not equal.
     */
    static boolean areEqual(List<?> a, List<?> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (!Objects.deepEquals(a.get(i), b.get(i))) {
                return false;
            }
        }
        return true;
    }
}
