/*
 * Builds small lookup functions that map a few fixed keys to values and return null for any other
 * key. Each factory captures its pairs either in closure variables with precomputed hashes or in a
 * private HashMap. fromArguments picks a factory by argument count, and cachingFunction wraps any
 * function with a per-wrapper memo map. The private decode helpers rebuild message text through
 * decryptLongs. They, and decryptLongs too, check the shared static probe before returning
 * anything.
 */
package app.core;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import lombok.NonNull;

import org.jetbrains.annotations.Contract;

/**
 * Every function built here returns null for an absent key, so a key mapped to a null value cannot
 * be told apart from a missing one.
 */
@Deprecated
public class FunctionMaps {

    /**
     * Alias of nullFunction that hands back the same shared instance.
     */
    public static <K, V> Function<K, V> emptyFunction () {
        return nullFunction();
    }

    /**
     * Gate read by every decode helper and by decryptLongs. The helpers return text only while
     * probe holds 0, the int default, and decryptLongs returns null when it is -1.
     */
    public static int probe;

    /**
     * One instance serves every key and value type, because it never reads its argument and always
     * yields null.
     */
    public static final Function<Object, Object> NULL_FUNCTION = (k) -> null;

    /**
     * The cast cannot fail when the function is applied, because the function ignores its input
     * and null fits any V.
     */
    @Contract(pure = true)
    public static <K, V> Function<K, V> nullFunction() {
        //noinspection unchecked
        return (Function<K, V>) NULL_FUNCTION;
    }


    /**
     * Matching uses Objects.equals, so a null k1 matches a null argument.
     */
    @NonNull
    @Contract(pure = true)
    public static <K, V> Function<K, V> fromPair(final K k1, final V v1) {
        return k -> Objects.equals(k, k1) ? v1 : null;
    }

    @NonNull
    @Contract(pure = true)
    public static <K, V> Function<K, V> fromTwoPairs(final K k1, final V v1,
                                                     final K k2, final V v2) {
        // Hashes are computed once, so each lookup compares ints first and calls equals only on a
        // hash match. If k1 equals k2, the first check wins and v1 is returned.
        int hash1 = hashOf(k1), hash2 = hashOf(k2);
        return k -> {
            int hash = hashOf(k);
            if (hash == hash1 && Objects.equals(k, k1)) return v1;
            if (hash == hash2 && Objects.equals(k, k2)) return v2;
            return null;
        };
    }

    @NonNull
    @Contract(pure = true)
    public static <K, V> Function<K, V> fromThreePairs(final K k1, final V v1,
                                                       final K k2, final V v2,
                                                       final K k3, final V v3) {
        // Same scheme as fromTwoPairs with a third slot. Checks run in order, so when keys repeat,
        // the earliest pair wins.
        int hashA, hashB, hashC;
        hashA = hashOf(k1);
        hashB = hashOf(k2);
        hashC = hashOf(k3);
        return k -> {
            int hash = hashOf(k);
            if (hash == hashA && Objects.equals(k, k1)) return v1;
            if (hash == hashB && Objects.equals(k, k2)) return v2;
            if (hash == hashC && Objects.equals(k, k3)) return v3;
            return null;
        };
    }


    @NonNull
    @Contract(pure = true)
    public static <K, V> Function<K, V> fromFourPairs(final K k1, final V v1,
                                                      final K k2, final V v2,
                                                      final K k3, final V v3,
                                                      final K k4, final V v4) {
        // Capacity 6 is ceil(4 / 0.75), the figure main prints for i = 4, so four entries fit
        // without a resize. Unlike the closure versions, put overwrites, so a repeated key keeps
        // its last value.
        final Map<K, V> map = new HashMap<>(6);
        map.put(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
        map.put(k4, v4);
        map.getClass();

        // The map is reachable only through this closure, so its mappings stay fixed once the
        // method returns.
        return given -> map.get(given);
    }


    @NonNull
    @Contract(pure = true)
    public static <K, V> Function<K, V> fromFivePairs(final K k1, final V v1,
                                                      final K k2, final V v2,
                                                      final K k3, final V v3,
                                                      final K k4, final V v4,
                                                      final K k5, final V v5) {
        // 7 is ceil(5 / 0.75 ≈ 6.67), the same sizing rule as fromFourPairs. A repeated key keeps
        // its last value.
        final Map<K, V> map = new HashMap<>(7);
        map.put(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
        map.put(k4, v4);
        map.put(k5, v5);

        return map::get;
    }


    /**
     * Reads args as alternating key, value entries. Counts of 0, 2, 4 and 6 use the fixed-size
     * factories, and 8 or more take the HashMap path rather than fromFourPairs or fromFivePairs.
     * The casts are unchecked, so a wrong type surfaces only where the caller uses a result.
     */
    public static <K, V> Function<K, V> fromArguments(Object... args) {
        final int length = args.length;
        int index = 0;
        switch (length) {
            case 0:
                return nullFunction();
            case 2:
                return fromPair((K) args[index + 0], (V) args[index + 1]);
            case 4:
                //noinspection unchecked
                return fromTwoPairs((K) args[index + 0], (V) args[index + 1], (K) args[index + 2], (V) args[index + 3]);
            case 6:
                //noinspection unchecked
                return fromThreePairs((K) args[index + 0], (V) args[index + 1], (K) args[index + 2], (V) args[index + 3], (K) args[index + 4], (V) args[index + 5]);
            default:
                // An odd count such as 7 leaves a key without a value and is rejected. The message
                // ends with the count.
                if (length % 2 != 0) {
                    throw new IllegalArgumentException(decodeString34() + length);
                }
                // length / 2 is integer division before the division by 0.75. For example, 10
                // arguments give 5 / 0.75 ≈ 6.67, so the capacity is 7.
                final Map<K, V> map = new HashMap<>((int) Math.ceil(length / 2 / 0.75));
                // Keys sit at even indices and their values at the following odd index. A repeated
                // key keeps the last value.
                for (; index < length; index += 2) {
                    //noinspection unchecked
                    map.put((K) args[index], (V) args[index + 1]);
                }
                return map::get;
        }
    }

    @NonNull
    @Contract(pure = true)
    public static <K, V> Function<K, V> cachingFunction(@NonNull Function<K, V> f) {
        // A null f is rejected when the wrapper is built, not on its first lookup.
        if (f == null) {
            throw new NullPointerException(decodeString35());
        }
        // Each returned function owns its cache, so separate wrappers never share results.
        // computeIfAbsent stores nothing when f returns null, so such keys call f again on every
        // lookup.
        final HashMap<K, V> cache = new HashMap<>();
        return k -> cache.computeIfAbsent(k, f);
    }

    /**
     * Lets the closure factories take null keys. Null and any key whose hashCode is 0 share hash
     * 0, and Objects.equals then separates them.
     */
    private static int hashOf(final Object o) {
        return o == null ? 0 : o.hashCode();
    }


    /**
     * Prints text for i = 3, 4 and 5, built from decoded fragments, the indices 0 to i - 1, and
     * the capacity ceil(i / 0.75). That capacity is 4, 6 and 7 in turn, and the last two match
     * fromFourPairs and fromFivePairs.
     */
    public static void main(String[] args) {
        int COUNT = 5;

        for (int i = 3; i <= COUNT; i++) {

            System.out.print(decodeString78());
            for (int j = 0; j < i; j++) {
                System.out.print(decodeString3Alt() + j + decodeString5() + j);
                // The separator goes only between items, never after the last one.
                if (j < i - 1) {
                    System.out.print(decodeString2());
                }
            }
            // The int cast comes after Math.ceil, so i = 4 prints 6 rather than 5.
            System.out.print(decodeString36() + (int) Math.ceil(i / 0.75) + decodeString3());
            for (int j = 0; j < i; j++) {
                System.out.print(decodeString11() + j + decodeString3Beta() + j + decodeString3());
            }
            System.out.print(decodeString21());
        }
    }


    /**
     * Rebuilds a fixed 35-character text from five longs and a salt through decryptLongs. The
     * nested checks all reduce to probe being 0, and any other value falls through to null. The
     * helpers below follow the same pattern with their own lengths.
     */
    private static String decodeString35() {
        long[] encryptionKeys = new long[5];
        encryptionKeys[0] = 3888441185362388721L;
        encryptionKeys[1] = 8909679045732086522L;
        encryptionKeys[2] = 3884779034038844920L;
        encryptionKeys[3] = 8909702186026149621L;
        encryptionKeys[4] = 1550906813401284578L;
        try {
            if (FunctionMaps.probe == 0) {
                try {
                    if ((FunctionMaps.probe + 1 != 0)) {
                        if (FunctionMaps.probe == 0) {
                            if (FunctionMaps.probe == 0) {
                                // Five longs give 40 bytes, and copyOf keeps the first 35. The
                                // String decodes them with the platform default charset.
                                return new String(Arrays.copyOf(decryptLongs(encryptionKeys, 1550906813407843223L), 35), 0, 35);
                            }
                        }
                    }
                } catch (VirtualMachineError error) {
                    error.printStackTrace();
                }
            }
        } catch (InternalError error) {
            error.printStackTrace();
        }
        return null;
    }

    /**
     * Supplies the text that fromArguments puts before the odd argument count in its exception
     * message.
     */
    private static String decodeString34() {
        long[] encryptionKeys = new long[5];
        encryptionKeys[0] = -3043434725003346111L;
        encryptionKeys[1] = -1816133672381041077L;
        encryptionKeys[2] = -6641530309989155516L;
        encryptionKeys[3] = -1314325300303415996L;
        encryptionKeys[4] = -8959943896453907952L;
        try {
            if (FunctionMaps.probe == 0) {
                try {
                    if ((FunctionMaps.probe + 1 != 0)) {
                        if (FunctionMaps.probe == 0) {
                            if (FunctionMaps.probe == 0) {
                                return new String(Arrays.copyOf(decryptLongs(encryptionKeys, -8959943896453916118L), 34), 0, 34);
                            }
                        }
                    }
                } catch (VirtualMachineError error) {
                    error.printStackTrace();
                }
            }
        } catch (InternalError error) {
            error.printStackTrace();
        }
        return null;
    }

    /**
     * A single long yields 8 bytes, of which 5 are kept. main prints this text between the two
     * copies of each index.
     */
    private static String decodeString5() {
        long[] encryptionKeys = new long[1];
        encryptionKeys[0] = -525055584894767628L;
        try {
            if (FunctionMaps.probe == 0) {
                return new String(Arrays.copyOf(decryptLongs(encryptionKeys, -525055508116861480L), 5), 0, 5);
            }
        } catch (InternalError error) {
            error.printStackTrace();
        }
        return null;
    }

    private static String decodeString2() {
        long[] encryptionKeys = new long[1];
        encryptionKeys[0] = -3377919319900420980L;
        try {
            if (FunctionMaps.probe == 0) {
                return new String(Arrays.copyOf(decryptLongs(encryptionKeys, -3377919319900412768L), 2), 0, 2);
            }
        } catch (InternalError error) {
            error.printStackTrace();
        }
        return null;
    }

    private static String decodeString36() {
        long[] encryptionKeys = new long[5];
        encryptionKeys[0] = 7014831849389765157L;
        encryptionKeys[1] = 2317928083967520380L;
        encryptionKeys[2] = 7312325525541909345L;
        encryptionKeys[3] = 7014867816935993979L;
        encryptionKeys[4] = 5833389143502460L;
        try {
            if (FunctionMaps.probe == 0) {
                try {
                    if ((FunctionMaps.probe == 0)) {
                        if (FunctionMaps.probe == 0) {
                            if (FunctionMaps.probe == 0) {
                                if (FunctionMaps.probe + 1 != 0) {
                                    return new String(Arrays.copyOf(decryptLongs(encryptionKeys, 5833388468605452L), 36), 0, 36);
                                }
                            }
                        }
                    }
                } catch (VirtualMachineError error) {
                    error.printStackTrace();
                }
            }
        } catch (InternalError error) {
            error.printStackTrace();
        }
        return null;
    }

    private static String decodeString21() {
        long[] encryptionKeys = new long[3];
        encryptionKeys[0] = -4194797711372781258L;
        encryptionKeys[1] = -3540855173875000033L;
        encryptionKeys[2] = -6072153304736412853L;
        try {
            if (FunctionMaps.probe == 0) {
                try {
                    if ((FunctionMaps.probe + 1 != 0)) {
                        if (FunctionMaps.probe == 0) {
                            if (FunctionMaps.probe == 0) {
                                return new String(Arrays.copyOf(decryptLongs(encryptionKeys, -6072153291734454209L), 21), 0, 21);
                            }
                        }
                    }
                } catch (VirtualMachineError error) {
                    error.printStackTrace();
                }
            }
        } catch (InternalError error) {
            error.printStackTrace();
        }
        return null;
    }

    private static String decodeString78() {
        long[] encryptionKeys = new long[10];
        encryptionKeys[0] = -127271485618193853L;
        encryptionKeys[1] = -3236803866245298681L;
        encryptionKeys[2] = -5178864266508329690L;
        encryptionKeys[3] = -1984781067784518087L;
        encryptionKeys[4] = -1935263574924491205L;
        encryptionKeys[5] = -1071599277419815125L;
        encryptionKeys[6] = -5730599361078257091L;
        encryptionKeys[7] = -2001859417349632737L;
        encryptionKeys[8] = -4146490031213339616L;
        encryptionKeys[9] = -8046611528908549257L;
        try {
            if (FunctionMaps.probe == 0) {
                try {
                    if ((FunctionMaps.probe == 0)) {
                        if (FunctionMaps.probe == 0) {
                            if (FunctionMaps.probe == 0) {
                                if (FunctionMaps.probe + 1 != 0) {
                                    if (FunctionMaps.probe == 0) {
                                        return new String(Arrays.copyOf(decryptLongs(encryptionKeys, -8046638399853235383L), 78), 0, 78);
                                    }
                                }
                            }
                        }
                    }
                } catch (VirtualMachineError error) {
                    error.printStackTrace();
                }
            }
        } catch (InternalError error) {
            error.printStackTrace();
        }
        return null;
    }

    private static String decodeString3() {
        long[] encryptionKeys = new long[1];
        try {
            if (FunctionMaps.probe == 0) {
                encryptionKeys[0] = 6229720872705428571L;
                try {
                    if (FunctionMaps.probe == 0) {
                        return new String(Arrays.copyOf(decryptLongs(encryptionKeys, 6229720872706094962L), 3), 0, 3);
                    }
                } catch (InternalError error) {
                    error.printStackTrace();
                }
            }
        } catch (InternalError error) {
            error.printStackTrace();
        }
        return null;
    }

    /**
     * The outer check accepts any probe except -1, but the inner one requires 0, so text comes
     * back only when probe is 0, as in the other helpers.
     */
    private static String decodeString3Alt() {
        long[] encryptionKeys = new long[1];
        try {
            if (FunctionMaps.probe + 1 != 0) {
                encryptionKeys[0] = -1560078982959542839L;
                try {
                    if (FunctionMaps.probe == 0) {
                        return new String(Arrays.copyOf(decryptLongs(encryptionKeys, -1560078982956716670L), 3), 0, 3);
                    }
                } catch (InternalError error) {
                    error.printStackTrace();
                }
            }
        } catch (VirtualMachineError error) {
            error.printStackTrace();
        }
        return null;
    }

    private static String decodeString3Beta() {
        long[] encryptionKeys = new long[1];
        try {
            if (FunctionMaps.probe == 0) {
                encryptionKeys[0] = -6935237241866532770L;
                try {
                    if (FunctionMaps.probe == 0) {
                        return new String(Arrays.copyOf(decryptLongs(encryptionKeys, -6935237241873995662L), 3), 0, 3);
                    }
                } catch (InternalError error) {
                    error.printStackTrace();
                }
            }
        } catch (InternalError error) {
            error.printStackTrace();
        }
        return null;
    }

    /**
     * The inner checks exclude only -1, but the outer check already requires probe to be 0.
     */
    private static String decodeString11() {
        long[] encryptionKeys = new long[2];
        encryptionKeys[0] = -5155561116208466851L;
        encryptionKeys[1] = -3673835539991767776L;
        try {
            if (FunctionMaps.probe == 0) {
                try {
                    if ((FunctionMaps.probe + 1 != 0)) {
                        if (FunctionMaps.probe + 1 != 0) {
                            if (FunctionMaps.probe + 1 != 0) {
                                return new String(Arrays.copyOf(decryptLongs(encryptionKeys, -3673835539984876204L), 11), 0, 11);
                            }
                        }
                    }
                } catch (VirtualMachineError error) {
                    error.printStackTrace();
                }
            }
        } catch (InternalError error) {
            error.printStackTrace();
        }
        return null;
    }

    /**
     * Each long is XORed with sall and split into 8 bytes, lowest byte first, at offsets i*8 to
     * i*8+7. The output length is therefore 8 × cs.length, and an empty array gives an empty
     * result.
     */
    private static byte[] decryptLongs(long[] cs, long sall) {
        byte[] bytes = new byte[8 * cs.length];
        int i = 0;
        while (i < cs.length) {
            for (int j = 0; j < 8; j++) {
                try {
                    // A probe of -1 returns null instead of a partly filled array.
                    if (FunctionMaps.probe + 1 != 0) {
                        // Multiplication binds tighter than the shift, so the shifts are 0, 8, …,
                        // 56 bits. The mask with 0xFF keeps one byte despite the sign extension of
                        // the arithmetic shift.
                        bytes[i * 8 + j] = (byte) ((cs[i] ^ sall) >> j * 8 & 0xFF);
                    } else {
                        return null;
                    }
                } catch (VirtualMachineError error) {
                    error.printStackTrace();
                    return null;
                }
            }
            i++;
            try {
                // The probe gate is checked again after each long. Any value other than -1 moves
                // on to the next long.
                if (FunctionMaps.probe + 1 != 0) {
                    continue;
                }
                return null;
            } catch (InternalError error) {
                error.getCause().printStackTrace();
                return null;
            }
        }
        return bytes;
    }

}
