/*
 * Static helpers compute how many bytes an int needs when written in 7-bit groups, parse an int
 * with a fallback, floor a double to an int, and build an exception message from packed longs.
 * Each method except floorToInt reads the shared public static field state at guard points, and
 * with state at zero those guards send control down the plain path. The message path runs
 * decodeString, which hands five packed longs to unpackLongs and keeps the first 34 bytes.
 */
package app.core;

import java.util.Arrays;

import lombok.NonNull;

@Deprecated
public class Utilities {

    // read by the control-flow guards below; every path expects it to be zero
    public static int state;

    /**
     * Counts the 7-bit groups needed to hold key, treating it as unsigned: each pass of the outer
     * loop strips seven bits, and the last group adds one. For example, 300 has bits above the low
     * seven, so one pass runs (i = 1, key becomes 2) and the result is 2. Any value from 0 to 127
     * gives 1, and -1 needs four shifts before it drops below 128, so it gives 5.
     */
    public static int varintLength(int key) {
        int i = 0;
        outer:
        while ((key & -128) != 0) {
            i++;
            shift:
            while (true) {
                // The unsigned shift lets negative keys finish: a signed shift would keep the sign
                // bits set, and the loop test (key & -128) would never become zero.
                key >>>= 7;
                Throwable failure;
                guard:
                while (true) {
                    int base;
                    int step;
                    try {
                        base = state;
                        step = 1;
                    } catch (VirtualMachineError e) {
                        failure = e;
                        break;
                    }
                    while (true) {
                        try {
                            // With state at zero, base + step is 1, so after each shift control
                            // goes straight back to the outer loop test. Only a state of -1 makes
                            // the sum zero and reaches the return below.
                            if (base + step != 0) {
                                continue outer;
                            }
                        } catch (VirtualMachineError e) {
                            failure = e;
                            break;
                        }
                        try {
                            return state + 1;
                        } catch (InternalError e) {
                            // The handler and its nested checks read state again. Depending on
                            // each read, they either resume one of the labelled loops or return
                            // state plus a fixed offset, and each nested catch prints its error
                            // before returning.
                            e.getCause().printStackTrace();
                            int first;
                            try {
                                first = state;
                            } catch (InternalError nested) {
                                nested.printStackTrace();
                                return state + 3;
                            }
                            if (first == 0) {
                                int second;
                                try {
                                    second = state;
                                } catch (InternalError nested) {
                                    nested.printStackTrace();
                                    return state + 10;
                                }
                                if (second == 0) {
                                    int third;
                                    try {
                                        third = state;
                                    } catch (InternalError nested) {
                                        nested.printStackTrace();
                                        return state + 4;
                                    }
                                    if (third == 0) {
                                        int fourth;
                                        try {
                                            fourth = state;
                                        } catch (InternalError nested) {
                                            nested.printStackTrace();
                                            return state + 9;
                                        }
                                        if (fourth == 0) {
                                            base = state;
                                            step = 1;
                                            int next;
                                            try {
                                                next = state + 1;
                                            } catch (VirtualMachineError nested) {
                                                nested.printStackTrace();
                                                return state + 15;
                                            }
                                            if (next != 0) {
                                                return base + step;
                                            }
                                            continue;
                                        }
                                        continue outer;
                                    }
                                    return state + 10;
                                }
                                continue guard;
                            }
                            continue shift;
                        }
                    }
                    break;
                }
                failure.printStackTrace();
                return state + 10;
            }
        }
        // Reached once key fits in seven bits, and the added one counts that last group, so the
        // result is at least 1.
        return i + 1;
    }

    /**
     * Returns defaultIfInvalid for any text Integer.parseInt rejects, such as "", " 42", "4.0" or
     * "2147483648", which overflows int. Signed forms such as "+7" and "-7" parse normally.
     */
    public static int parseIntOrDefault(@NonNull String string, int defaultIfInvalid) {
        // A null string throws a NullPointerException whose message is built by decodeString; it
        // does not fall back to the default.
        if (string == null) {
            throw new NullPointerException(decodeString()); //byte count: 34
        }
        try {
            return Integer.parseInt(string);
        } catch (NumberFormatException e) {
            return defaultIfInvalid;
        }
    }

    /**
     * Math.floor rounds toward negative infinity before the cast, so -1.5 gives -2 where a plain
     * cast would give -1. NaN becomes 0, and values beyond the int range clamp to
     * Integer.MIN_VALUE or Integer.MAX_VALUE under Java's narrowing rules.
     */
    public static int floorToInt(double number) {
        return (int) Math.floor(number);
    }

    /**
     * Builds a fixed message by filling five longs, unpacking them with a fixed key into 40 bytes
     * and keeping the first 34. With state at zero, every guard check passes in turn and the
     * string is returned. A nonzero state sends control back to refill the array, and a failing
     * read returns null.
     */
    private static String decodeString() {
        long[] packed = new long[5];
        fromFirst:
        while (true) {
            packed[0] = 1635053573021178755L;
            fromSecond:
            while (true) {
                packed[1] = 1512843898281396372L;
                fromThird:
                while (true) {
                    packed[2] = 1851260417262442395L;
                    while (true) {
                        packed[3] = 1080498415728922240L;
                        while (true) {
                            packed[4] = 8903779083402679961L;
                            int current;
                            try {
                                current = state;
                            } catch (InternalError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (current != 0) {
                                continue fromSecond;
                            }
                            int next;
                            try {
                                next = state + 1;
                            } catch (VirtualMachineError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (next != 0) {
                                int check;
                                try {
                                    check = state;
                                } catch (InternalError e) {
                                    e.printStackTrace();
                                    return null;
                                }
                                if (check == 0) {
                                    int recheck;
                                    try {
                                        recheck = state;
                                    } catch (InternalError e) {
                                        e.printStackTrace();
                                        return null;
                                    }
                                    if (recheck == 0) {
                                        int last;
                                        try {
                                            last = state + 1;
                                        } catch (VirtualMachineError e) {
                                            e.printStackTrace();
                                            return null;
                                        }
                                        if (last != 0) {
                                            // Arrays.copyOf keeps the first 34 of the 40 unpacked
                                            // bytes and drops the last six.
                                            byte[] array = Arrays.copyOf(unpackLongs(packed, 8903779083402705653L), 34);    // byte count: 34

                                            // A String built with no charset decodes the bytes
                                            // with the platform default charset, so the character
                                            // count depends on that charset.
                                            return new String(array, 0, 34);            // byte count: 34
                                        }
                                        break;
                                    }
                                    continue fromFirst;
                                }
                                continue fromThird;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Expands each long into eight bytes after XORing it with key, lowest byte first, so long k
     * fills out[8k] to out[8k + 7]. Five longs give 40 bytes, and an empty array gives an empty
     * result.
     */
    private static byte[] unpackLongs(long[] source, long key) {
        // eight output bytes per input long
        byte[] out = new byte[source.length * 8];
        int i = 0;
        while (i < source.length) {
            int n = 0;
            nextByte:
            while (true) {
                // After the eighth byte, i moves on to the next long and the inner loop ends,
                // handing control to the guard that resumes the outer loop.
                if (n >= 8) {
                    i++;
                    break;
                }
                // each long holds 8 bytes, taken from the lowest byte upwards
                int ch = (int) (((source[i] ^ key) >> n * 8) & 0xFF);
                out[i * 8 + n] = (byte) ch;
                while (true) {
                    n++;
                    int guard;
                    try {
                        // With state at zero the guard is 1, so control returns to nextByte with n
                        // already advanced. The handler below is a chain of further state checks
                        // that end in null or resume the byte loop.
                        guard = state + 1;
                    } catch (VirtualMachineError e) {
                        e.printStackTrace();
                        return null;
                    }
                    try {
                        if (guard != 0) {
                            continue nextByte;
                        }
                        return null;
                    } catch (InternalError e) {
                        e.getCause().printStackTrace();
                        int check;
                        try {
                            check = state;
                        } catch (InternalError nested) {
                            nested.printStackTrace();
                            return null;
                        }
                        if (check == 0) {
                            int second;
                            try {
                                second = state + 1;
                            } catch (VirtualMachineError nested) {
                                nested.printStackTrace();
                                return null;
                            }
                            if (second != 0) {
                                int third;
                                try {
                                    third = state + 1;
                                } catch (VirtualMachineError nested) {
                                    nested.printStackTrace();
                                    return null;
                                }
                                if (third != 0) {
                                    int fourth;
                                    try {
                                        fourth = state + 1;
                                    } catch (VirtualMachineError nested) {
                                        nested.printStackTrace();
                                        return null;
                                    }
                                    if (fourth != 0) {
                                        int fifth;
                                        try {
                                            fifth = state + 1;
                                        } catch (VirtualMachineError nested) {
                                            nested.printStackTrace();
                                            return null;
                                        }
                                        if (fifth != 0) {
                                            return null;
                                        }
                                        continue;
                                    }
                                    return null;
                                }
                                return null;
                            }
                            break;
                        }
                        continue nextByte;
                    }
                }
                break;
            }
            // The same guard runs between longs: with state at zero it restarts the outer loop
            // test, so the loop ends normally only when i reaches source.length and out is
            // returned.
            int guard;
            try {
                guard = state + 1;
            } catch (VirtualMachineError e) {
                e.printStackTrace();
                return null;
            }
            try {
                if (guard != 0) {
                    continue;
                }
                return null;
            } catch (InternalError e) {
                e.getCause().printStackTrace();
                return null;
            }
        }
        return out;
    }

}
