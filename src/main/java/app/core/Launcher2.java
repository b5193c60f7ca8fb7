/*
 * Implements a TaskHandler whose verify method decides, from a process output monitor, whether
 * certain expected lines have appeared. Its launch method queues an error dialog on the Swing
 * event thread and reports a false flag. Each text it compares or shows is rebuilt at call time by
 * a private decode method. That method fills a long array with constants, passes it with its own
 * key to unpackBytes, trims the bytes to a fixed length and builds a String. Branches inside every
 * method depend on the shared static counter; with counter at its initial 0, each decode method
 * returns its string on the first pass and verify runs the line checks traced below.
 */
package app.core;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.swing.SwingUtilities;

/**
 * Holds no instance fields, so both interface methods work only from their arguments, the decode
 * methods and the static counter.
 */
public final class Launcher2 implements TaskHandler {

    /**
     * Every method here reads this field or adds one to it to choose a branch. At 0 the reads give
     * 0 and the additions give 1, and each check treats that pair as the go-ahead. Being public
     * and non-final, it can be changed by any code, which would send those branches down their
     * other paths.
     */
    public static int counter = 0;

    /**
     * Builds a string from 34 unpacked bytes of five longs, using the platform default charset.
     * With counter at 0 the do loop exits after one pass, next and retry are 1, check is 0 and
     * confirm is 1, so the unpack runs at once. The labelled continues are taken only when counter
     * is nonzero or minus one.
     */
    private static String decodeFirst() {
        long[] arr = new long[5];
        outer: while (true) {
            arr[0] = 897197158021121189L;
            middle: while (true) {
                arr[1] = 1544515975679937426L;
                while (true) {
                    arr[2] = 827018582142913411L;
                    while (true) {
                        arr[3] = 377520653585340614L;
                        int state;
                        // Writes arr[4] and repeats while counter is nonzero; at 0 the body runs
                        // once.
                        do {
                            arr[4] = 7141966201481320841L;
                            try {
                                state = counter;
                            } catch (InternalError e) {
                                e.printStackTrace();
                                return null;
                            }
                        } while (state != 0);
                        int next;
                        try {
                            next = counter + 1;
                        } catch (VirtualMachineError e) {
                            e.printStackTrace();
                            return null;
                        }
                        if (next == 0) {
                            continue middle;
                        }
                        int retry;
                        try {
                            retry = counter + 1;
                        } catch (VirtualMachineError e) {
                            e.printStackTrace();
                            return null;
                        }
                        if (retry != 0) {
                            int check;
                            try {
                                check = counter;
                            } catch (InternalError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (check == 0) {
                                int confirm;
                                try {
                                    confirm = counter + 1;
                                } catch (VirtualMachineError e) {
                                    e.printStackTrace();
                                    return null;
                                }
                                if (confirm != 0) {
                                    // Five longs unpack to 40 bytes; copyOf keeps the first 34 and
                                    // drops the last six, and no charset is passed, so the
                                    // platform default decodes them.
                                    byte[] bytes = Arrays.copyOf(unpackBytes(arr, 7141966201481309158L), 34);
                                    return new String(bytes, 0, 34);
                                }
                                break;
                            }
                            continue outer;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when the monitor has seen the sixth and third decoded lines, or else the
     * second, or else the seventh and first; otherwise it returns false. These outcomes hold with
     * counter at 0, where every counter test below passes straight through to the next line check.
     */
    @Override
    public boolean verify(RequestContext context) {
        // Both variables refer to the same monitor, and current is reset to monitor before each
        // later check, so every hasLine call queries that one object.
        ProcessOutputMonitor monitor = context.getMonitor();
        ProcessOutputMonitor current = monitor;
        outer: while (true) {
            // The && short-circuits, so decodeThird is built and checked only after the sixth line
            // has been found.
            if (current.hasLine(decodeSixth()) && monitor.hasLine(decodeThird())) {
                return true;
            }
            current = monitor;
            // When the second line is present the loop body is skipped and the method returns true
            // below, without ever checking the seventh or first lines.
            while (!current.hasLine(decodeSecond())) {
                current = monitor;
                while (true) {
                    boolean result;
                    // Reached only when the second line is absent; if the seventh line is missing
                    // too, control drops to result = false.
                    if (current.hasLine(decodeSeventh())) {
                        int next;
                        try {
                            current = monitor;
                            // With counter at 0, next is 1, so the continue to the top is not
                            // taken; it would restart all checks only if counter were minus one.
                            next = counter + 1;
                        } catch (VirtualMachineError e) {
                            e.printStackTrace();
                            return counter != 0;
                        }
                        if (next == 0) {
                            continue outer;
                        }
                        int state;
                        try {
                            state = counter;
                        } catch (InternalError e) {
                            e.printStackTrace();
                            return counter != 0;
                        }
                        // At counter 0 both this read and the next give 0, so neither the continue
                        // nor the break fires and the first decoded line is checked next.
                        if (state != 0) {
                            continue;
                        }
                        int check;
                        try {
                            check = counter;
                        } catch (InternalError e) {
                            e.printStackTrace();
                            return (counter + 1 & 1) != 0;
                        }
                        if (check != 0) {
                            break;
                        }
                        // If the first line is missing, this block is skipped and the method
                        // returns false below.
                        if (current.hasLine(decodeFirst())) {
                            Throwable error;
                            failed: {
                                int value;
                                try {
                                    // result is set before value is read, so the early return
                                    // inside the loops below yields true.
                                    result = true;
                                    value = counter;
                                } catch (VirtualMachineError nested) {
                                    error = nested;
                                    break failed;
                                }
                                try {
                                    int tail;
                                    do {
                                        try {
                                            // Starting from value = counter = 0, this makes value
                                            // 1, so the inner do returns result, true, on its
                                            // first test; the rest of the loop runs only if
                                            // counter is minus one.
                                            value++;
                                        } catch (VirtualMachineError nested) {
                                            error = nested;
                                            break failed;
                                        }
                                        int head;
                                        do {
                                            if (value != 0) {
                                                return result;
                                            }
                                            value = counter;
                                            head = counter;
                                        } while (head != 0);
                                        tail = counter;
                                    } while (tail != 0);
                                    return (value & 1) != 0;
                                } catch (InternalError nested) {
                                    // Prints the cause of the error rather than the error itself,
                                    // then answers from counter.
                                    nested.getCause().printStackTrace();
                                    return counter != 0;
                                }
                            }
                            error.printStackTrace();
                            return counter != 0;
                        }
                    }
                    // Reached when the second line is missing and either the seventh or the first
                    // line is missing as well.
                    result = false;
                    return result;
                }
            }
            // Reached only once the while condition above turns false, meaning the monitor has
            // seen the second decoded line.
            return true;
        }
    }

    /**
     * Builds a string from 76 of the 80 bytes unpacked from ten longs. At counter 0, state and
     * check read 0, then next, retry and confirm are each 1, so the first pass reaches the unpack.
     * A nonzero counter would instead send control back to the inner labelled loop, which rewrites
     * the later slots and tests again.
     */
    private static String decodeSecond() {
        long[] arr = new long[10];
        // arr[0] is written once, outside every loop, while the other slots are rewritten each
        // time control re-enters their loop; the values do not change, so the result does not
        // depend on the number of passes.
        arr[0] = 8823856748130610661L;
        outer: while (true) {
            arr[1] = 4351783447710564015L;
            arr[2] = 8819665409792107680L;
            arr[3] = 4337434700679964843L;
            middle: while (true) {
                arr[4] = 1166913868932743081L;
                inner: while (true) {
                    arr[5] = 3350578897836538791L;
                    while (true) {
                        arr[6] = 3704139046569861295L;
                        while (true) {
                            arr[7] = 8819665409725194932L;
                            arr[8] = 3703576258764235442L;
                            arr[9] = 6490197869599094952L;
                            int state;
                            try {
                                state = counter;
                            } catch (InternalError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (state != 0) {
                                continue inner;
                            }
                            int check;
                            try {
                                check = counter;
                            } catch (InternalError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (check == 0) {
                                int next;
                                try {
                                    next = counter + 1;
                                } catch (VirtualMachineError e) {
                                    e.printStackTrace();
                                    return null;
                                }
                                if (next != 0) {
                                    int retry;
                                    try {
                                        retry = counter + 1;
                                    } catch (VirtualMachineError e) {
                                        e.printStackTrace();
                                        return null;
                                    }
                                    if (retry != 0) {
                                        int confirm;
                                        try {
                                            confirm = counter + 1;
                                        } catch (VirtualMachineError e) {
                                            e.printStackTrace();
                                            return null;
                                        }
                                        if (confirm != 0) {
                                            // 80 unpacked bytes are trimmed to 76 and decoded with
                                            // the platform default charset.
                                            byte[] bytes = Arrays.copyOf(unpackBytes(arr, 6490197868955438534L), 76);
                                            return new String(bytes, 0, 76);
                                        }
                                        continue outer;
                                    }
                                    continue middle;
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a string from 57 of the 64 bytes unpacked from eight longs. At counter 0 the tests
     * give next 1, state 0, retry 1, confirm 1 and check 0, which passes every continue and break
     * and reaches the unpack on the first pass. A nonzero state breaks to the enclosing loop,
     * which rewrites arr[5] and runs the tests again.
     */
    private static String decodeThird() {
        long[] arr = new long[8];
        arr[0] = -1413528676638994910L;
        outer: while (true) {
            arr[1] = -1840719632729194465L;
            middle: while (true) {
                arr[2] = -1557629593691634932L;
                inner: while (true) {
                    arr[3] = -2150690703546526446L;
                    arr[4] = -205126890060063209L;
                    while (true) {
                        arr[5] = -330673551670651373L;
                        while (true) {
                            arr[6] = -761635573787802601L;
                            arr[7] = -8140446149975759341L;
                            int next;
                            try {
                                next = counter + 1;
                            } catch (VirtualMachineError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (next == 0) {
                                continue middle;
                            }
                            int state;
                            try {
                                state = counter;
                            } catch (InternalError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (state != 0) {
                                break;
                            }
                            int retry;
                            try {
                                retry = counter + 1;
                            } catch (VirtualMachineError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (retry == 0) {
                                continue outer;
                            }
                            int confirm;
                            try {
                                confirm = counter + 1;
                            } catch (VirtualMachineError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (confirm == 0) {
                                continue inner;
                            }
                            int check;
                            try {
                                check = counter;
                            } catch (InternalError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (check == 0) {
                                // 64 bytes are trimmed to 57 and decoded with the platform default
                                // charset.
                                byte[] bytes = Arrays.copyOf(unpackBytes(arr, -8140446149975759242L), 57);
                                return new String(bytes, 0, 57);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the 207-byte UTF-8 message that launch shows, unpacked from 26 longs, 208 bytes in
     * all. At counter 0 next is 1 and state, check, retry and confirm all read 0, so the first
     * pass reaches the final write and unpack.
     */
    private static String decodeFourth() {
        long[] arr = new long[26];
        arr[0] = 3334689644460026785L;
        arr[1] = 3406183875256703482L;
        arr[2] = 5126602020827310538L;
        arr[3] = 4838374944200425888L;
        arr[4] = 3336659409997060433L;
        arr[5] = -2356453468951029507L;
        arr[6] = 7936583211104581537L;
        // target, slot and pending delay one write. Each loop head stores the queued pending value
        // into target[slot] and then queues the next one. In this way slots 7, 12, 15, 18 and 23
        // are filled at the head of the following nested loop, and slot 25 only just before the
        // unpack.
        long[] target = arr;
        int slot = 7;
        long pending = 3406183733546956193L;
        outer: while (true) {
            target[slot] = pending;
            arr[8] = -2356171839372732211L;
            arr[9] = 3446781355318820257L;
            arr[10] = -3207069603048662583L;
            arr[11] = 9017545659516639569L;
            target = arr;
            slot = 12;
            pending = 4838400237195738017L;
            middle: while (true) {
                target[slot] = pending;
                arr[13] = 9089603433945160017L;
                arr[14] = 8296854684442266528L;
                target = arr;
                slot = 15;
                pending = 3407591664183128993L;
                inner: while (true) {
                    target[slot] = pending;
                    arr[16] = 3420258788028701121L;
                    arr[17] = 9017428425747933641L;
                    target = arr;
                    slot = 18;
                    pending = 5342780301069714271L;
                    while (true) {
                        target[slot] = pending;
                        arr[19] = 5126620716903871649L;
                        arr[20] = 3335251974984096081L;
                        arr[21] = 5126717314127223038L;
                        arr[22] = 3446776956315941537L;
                        target = arr;
                        slot = 23;
                        pending = 9089480522227722691L;
                        while (true) {
                            target[slot] = pending;
                            arr[24] = 5054547725341068192L;
                            target = arr;
                            slot = 25;
                            pending = -10300905862220895L;
                            int next;
                            try {
                                next = counter + 1;
                            } catch (VirtualMachineError e) {
                                e.printStackTrace();
                                return null;
                            }
                            // Minus one in counter would restart from the middle loop, rewriting
                            // slots 12 onward.
                            if (next == 0) {
                                continue middle;
                            }
                            int state;
                            try {
                                state = counter;
                            } catch (InternalError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (state != 0) {
                                continue inner;
                            }
                            int check;
                            try {
                                check = counter;
                            } catch (InternalError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (check != 0) {
                                break;
                            }
                            int retry;
                            try {
                                retry = counter;
                            } catch (InternalError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (retry == 0) {
                                int confirm;
                                try {
                                    confirm = counter;
                                } catch (InternalError e) {
                                    e.printStackTrace();
                                    return null;
                                }
                                if (confirm == 0) {
                                    // Stores the last queued value into slot 25; without this
                                    // write that slot would keep its default 0 and the last eight
                                    // unpacked bytes would change.
                                    target[slot] = pending;
                                    // 208 bytes are trimmed to 207 and decoded as UTF-8, the
                                    // charset passed here.
                                    byte[] bytes = Arrays.copyOf(unpackBytes(arr, -2846975881442959L), 207);
                                    return new String(bytes, 0, 207, StandardCharsets.UTF_8);
                                }
                                continue outer;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Queues the dialog work on the Swing event dispatch thread and returns Flag.ofFalse() at
     * once, so the caller gets its answer before the dialog is built.
     */
    @Override
    public Flag launch(RequestContext context, MainFrame mainFrame, Launcher launcher) {
        SwingUtilities.invokeLater(() -> {
            // Decoding runs inside the queued task, so it happens on the event thread, once,
            // before the dialog loop.
            String message = decodeFourth();
            int state;
            do {
                // With counter at 0 the do-while runs exactly once, creating one ErrorDialog owned
                // by mainFrame, with the fifth decoded string as its second argument and the
                // message as its third.
                new ErrorDialog(mainFrame, decodeFifth(), message);
                try {
                    state = counter;
                } catch (InternalError e) {
                    e.printStackTrace();
                    return;
                }
            } while (state != 0);
        });
        // Does not wait for the queued task, so the result cannot reflect anything the dialog
        // does.
        return Flag.ofFalse();
    }

    /**
     * Builds a 55-byte UTF-8 string from seven longs, 56 bytes in all, which launch passes to the
     * dialog next to the message.
     */
    private static String decodeFifth() {
        long[] arr = new long[7];
        // Uses the same delayed-write scheme as decodeFourth: slots 0, 1, 3, 4 and 5 are written
        // at the head of the next nested loop, slot 2 directly, and slot 6 just before the unpack.
        long[] target = arr;
        int slot = 0;
        long pending = 6330144486118846142L;
        outer: while (true) {
            target[slot] = pending;
            target = arr;
            slot = 1;
            pending = 7771019289796276927L;
            middle: while (true) {
                target[slot] = pending;
                arr[2] = 6330154381488672190L;
                target = arr;
                slot = 3;
                pending = 4086265417388893006L;
                inner: while (true) {
                    target[slot] = pending;
                    target = arr;
                    slot = 4;
                    pending = 6618502234446537441L;
                    while (true) {
                        target[slot] = pending;
                        target = arr;
                        slot = 5;
                        pending = 4073600108587098702L;
                        while (true) {
                            target[slot] = pending;
                            target = arr;
                            slot = 6;
                            pending = -1604314238310439956L;
                            // At counter 0 the tests give next 1, state 0, retry 1, confirm 1 and
                            // check 1, so no break or continue is taken and the final branch runs.
                            int next;
                            try {
                                next = counter + 1;
                            } catch (VirtualMachineError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (next == 0) {
                                break;
                            }
                            int state;
                            try {
                                state = counter;
                            } catch (InternalError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (state != 0) {
                                continue middle;
                            }
                            int retry;
                            try {
                                retry = counter + 1;
                            } catch (VirtualMachineError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (retry == 0) {
                                continue inner;
                            }
                            int confirm;
                            try {
                                confirm = counter + 1;
                            } catch (VirtualMachineError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (confirm == 0) {
                                continue outer;
                            }
                            int check;
                            try {
                                check = counter + 1;
                            } catch (VirtualMachineError e) {
                                e.printStackTrace();
                                return null;
                            }
                            if (check != 0) {
                                // Without this write slot 6 would keep its default 0 and the last
                                // eight unpacked bytes would change.
                                target[slot] = pending;
                                // 56 bytes are trimmed to 55 and decoded as UTF-8.
                                byte[] bytes = Arrays.copyOf(unpackBytes(arr, -1654646185608973458L), 55);
                                return new String(bytes, 0, 55, StandardCharsets.UTF_8);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a string from 25 of the 32 bytes unpacked from four longs; verify checks this line
     * first.
     */
    private static String decodeSixth() {
        long[] arr = new long[4];
        outer: while (true) {
            // target refers to arr itself, so the writes through target[0] and target[3] fill the
            // same array as the direct arr writes.
            long[] target = arr;
            middle: while (true) {
                target[0] = -8590846912065039482L;
                inner: while (true) {
                    arr[1] = -8588872193611129694L;
                    while (true) {
                        arr[2] = -3257733707635812185L;
                        while (true) {
                            int state;
                            try {
                                target = arr;
                                state = counter;
                            } catch (InternalError e) {
                                e.printStackTrace();
                                return null;
                            }
                            // Slot 3 is written only after this read gives 0, so every path that
                            // reaches the unpack has set it.
                            if (state != 0) {
                                continue middle;
                            }
                            target[3] = -6295109429911323222L;
                            int check;
                            try {
                                check = counter;
                            } catch (InternalError e) {
                                e.printStackTrace();
                                return null;
                            }
                            // At counter 0, check and retry are 0, next is 1 and confirm is 0,
                            // which leads to the unpack on the first pass.
                            if (check == 0) {
                                int retry;
                                try {
                                    retry = counter;
                                } catch (InternalError e) {
                                    e.printStackTrace();
                                    return null;
                                }
                                if (retry == 0) {
                                    int next;
                                    try {
                                        next = counter + 1;
                                    } catch (VirtualMachineError e) {
                                        e.printStackTrace();
                                        return null;
                                    }
                                    if (next != 0) {
                                        int confirm;
                                        try {
                                            confirm = counter;
                                        } catch (InternalError e) {
                                            e.printStackTrace();
                                            return null;
                                        }
                                        if (confirm == 0) {
                                            // 32 bytes are trimmed to 25 and decoded with the
                                            // platform default charset.
                                            byte[] bytes = Arrays.copyOf(unpackBytes(arr, -6295109429911323185L), 25);
                                            return new String(bytes, 0, 25);
                                        }
                                        continue outer;
                                    }
                                    break;
                                }
                                continue inner;
                            }
                        }
                    }
                }
            }
        }
    }

    // XORs each value with the key and splits it into bytes, lowest byte first.
    private static byte[] unpackBytes(long[] array, long xorKey) {
        // Sized at eight bytes per long, so the result length is a multiple of eight, which each
        // caller cuts down with Arrays.copyOf.
        byte[] result = new byte[array.length * Long.BYTES];
        int i = 0;
        // Index i walks the longs and j the eight bytes of each; j starts again at 0 for every new
        // i.
        outer: while (i < array.length) {
            int j = 0;
            while (true) {
                // After the eighth byte i advances; with counter at 0, next is 1 and control
                // resumes the outer loop on the following long.
                if (j >= Long.BYTES) {
                    i++;
                    while (true) {
                        int next;
                        try {
                            next = counter + 1;
                        } catch (VirtualMachineError e) {
                            e.printStackTrace();
                            return null;
                        }
                        try {
                            // If counter + 1 were 0 the method would return null here instead of
                            // the bytes.
                            if (next != 0) {
                                continue outer;
                            }
                            return null;
                        } catch (InternalError e) {
                            e.getCause().printStackTrace();
                            int retry;
                            try {
                                retry = counter + 1;
                            } catch (VirtualMachineError nested) {
                                nested.printStackTrace();
                                return null;
                            }
                            if (retry != 0) {
                                int state;
                                try {
                                    state = counter;
                                } catch (InternalError nested) {
                                    nested.printStackTrace();
                                    return null;
                                }
                                if (state == 0) {
                                    int check;
                                    try {
                                        check = counter;
                                    } catch (InternalError nested) {
                                        nested.printStackTrace();
                                        return null;
                                    }
                                    if (check == 0) {
                                        int confirm;
                                        try {
                                            confirm = counter;
                                        } catch (InternalError nested) {
                                            nested.printStackTrace();
                                            return null;
                                        }
                                        if (confirm == 0) {
                                            int last;
                                            try {
                                                last = counter + 1;
                                            } catch (VirtualMachineError nested) {
                                                nested.printStackTrace();
                                                return null;
                                            }
                                            if (last != 0) {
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
                            return null;
                        }
                    }
                } else {
                    // Example: if array[i] ^ xorKey is 0x0000000000000102, j = 0 stores 0x02, j =
                    // 1 stores 0x01 and the other six bytes get 0. The 0xFF mask keeps only the
                    // low eight bits, so the sign bits that >> copies in for negative values never
                    // reach the stored byte.
                    result[i * Long.BYTES + j] = (byte) ((array[i] ^ xorKey) >> (j * 8) & 0xFF);
                    j++;
                }
                int step;
                try {
                    // Runs after every byte written; at counter 0 step is 1 and the continue moves
                    // on to the next byte.
                    step = counter + 1;
                } catch (VirtualMachineError e) {
                    e.printStackTrace();
                    return null;
                }
                try {
                    if (step != 0) {
                        continue;
                    }
                    return null;
                } catch (InternalError e) {
                    e.getCause().printStackTrace();
                    return null;
                }
            }
        }
        // Reached once i equals array.length; an empty array skips the loop and returns an empty
        // byte array.
        return result;
    }

    /**
     * Builds a string from 42 of the 48 bytes unpacked from six longs; verify checks this line
     * when the second line is missing.
     */
    private static String decodeSeventh() {
        long[] arr = new long[6];
        outer: while (true) {
            arr[0] = 2735871511551406105L;
            while (true) {
                arr[1] = 2501891103052134207L;
                while (true) {
                    arr[2] = 2950355499624362025L;
                    int state;
                    do {
                        arr[3] = 2874015346299958837L;
                        arr[4] = 7421523128863222568L;
                        int next;
                        // The inner do writes arr[5] and repeats only when counter + 1 is 0, and
                        // the outer do repeats when counter is nonzero, so at counter 0 each runs
                        // once.
                        do {
                            arr[5] = 5087067389344075530L;
                            try {
                                next = counter + 1;
                            } catch (VirtualMachineError e) {
                                e.printStackTrace();
                                return null;
                            }
                        } while (next == 0);
                        try {
                            state = counter;
                        } catch (InternalError e) {
                            e.printStackTrace();
                            return null;
                        }
                    } while (state != 0);
                    int retry;
                    try {
                        retry = counter + 1;
                    } catch (VirtualMachineError e) {
                        e.printStackTrace();
                        return null;
                    }
                    // At counter 0 retry is 1 and check and confirm are 0, so control reaches the
                    // unpack.
                    if (retry == 0) {
                        continue outer;
                    }
                    int check;
                    try {
                        check = counter;
                    } catch (InternalError e) {
                        e.printStackTrace();
                        return null;
                    }
                    if (check == 0) {
                        int confirm;
                        try {
                            confirm = counter;
                        } catch (InternalError e) {
                            e.printStackTrace();
                            return null;
                        }
                        if (confirm == 0) {
                            // 48 bytes are trimmed to 42 and decoded with the platform default
                            // charset.
                            byte[] bytes = Arrays.copyOf(unpackBytes(arr, 5087067389344055900L), 42);
                            return new String(bytes, 0, 42);
                        }
                        break;
                    }
                }
            }
        }
    }
}
