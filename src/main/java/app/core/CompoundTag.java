/*
 * Holds values under string keys and turns them into either indented text or a binary stream, and
 * also reports a summed size and a nested entry count. Entries live in the map given to the
 * constructor, or in an insertion-ordered LinkedHashMap by default, and the accessors act on that
 * map directly. describe and write both walk the entries in map order, reject null or non-String
 * keys and a value that is the tag itself, and take each value's type id from TagType; describe
 * recurses into nested tags and lists. Each error text is rebuilt on demand by a private helper
 * that turns packed long constants into bytes through xorToBytes. Every method branches on the
 * shared static counter, and the results traced in these comments are the ones reached while it
 * holds zero.
 */
package app.core;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import lombok.NonNull;

/**
 * Map-backed tag kind, marked deprecated, so the compiler warns wherever it is used. The value
 * field that the error messages append is not declared in this class, so it comes from a
 * supertype.
 */
@Deprecated
public class CompoundTag extends Labeled {
    /**
     * The entry store. The constructor keeps the caller's map without copying it, so a change made
     * through either reference shows in the other. Keys are typed Object, but describe and write
     * accept only non-null String keys, so a wrong key is caught only when the tag is described or
     * written.
     */
    protected final Map<Object, Object> tags;
    /**
     * Shared by every instance and every method below. Each method tests it, mostly as counter or
     * counter + 1 against zero, and only the path taken at zero does the work these comments
     * describe. Nothing in this class assigns it, so it keeps the static default of zero unless
     * other code changes it.
     */
    public static int counter;

    /**
     * Meets the inherited copy contract by delegating to copy2, so both return the result of
     * TagType.COMPOUND.wrap(this).
     */
    @Override
    public Copyable copy() {
        return this.copy2();
    }

    /**
     * Sums TagType.typeOf(value).sizeOf(value) over all values in map order. Keys are not part of
     * the sum, and an empty map gives 0.
     */
    @Override
    public int getLength() {
        // Running total. It is returned unchanged once the iterator runs out.
        int n = 0;
        // iterator2 is re-aliased to this one iterator on every pass, so each return to outer
        // resumes after the last entry consumed rather than starting over.
        Iterator<Map.Entry<Object, Object>> iterator = this.tags.entrySet().iterator();
        outer: while (true) {
            Iterator<Map.Entry<Object, Object>> iterator2 = iterator;
            while (iterator2.hasNext()) {
                int n2;
                try {
                    iterator2 = iterator;
                    // With counter at zero, n2 is 0 and the entry is processed. If the VM raises
                    // InternalError while the field is read, the trace is printed and counter + 10
                    // is returned in place of a size.
                    n2 = counter;
                }
                catch (InternalError internalError) {
                    internalError.printStackTrace();
                    return counter + 10;
                }
                if (n2 == 0) {
                    // next() is called only inside this branch, so each pass through it consumes
                    // exactly one entry.
                    Object v = iterator2.next().getValue();
                    int n3 = n;
                    // n3 holds the total so far and n4 this value's size. The first pass through
                    // retry adds them: a total of 12 and a value of size 5 gives 17.
                    int n4 = TagType.typeOf(v).sizeOf(v);
                    Throwable throwable;
                    retry: while (true) {
                        n = n3 + n4;
                        try {
                            // Setting n3 and n4 to counter and 1 makes their sum 1 at zero. The
                            // check below then jumps back to outer for the next entry instead of
                            // reaching the fallback returns.
                            n3 = counter;
                            n4 = 1;
                        }
                        catch (VirtualMachineError virtualMachineError) {
                            throwable = virtualMachineError;
                            break;
                        }
                        while (true) {
                            try {
                                // At counter zero this is the only exit taken, so the statements
                                // after it in this loop run only for other counter values or after
                                // a VM error.
                                if (n3 + n4 != 0) continue outer;
                            }
                            catch (VirtualMachineError virtualMachineError) {
                                throwable = virtualMachineError;
                                break;
                            }
                            try {
                                n3 = counter;
                                n4 = 13;
                            }
                            catch (InternalError internalError) {
                                // Fallback reached only when InternalError is raised, and its
                                // cause is printed. The nested reads that follow return n3 + n4,
                                // built from counter and a fixed number, rather than the running
                                // total.
                                internalError.getCause().printStackTrace();
                                n3 = counter;
                                n4 = 6;
                                int n5;
                                try {
                                    n5 = counter + 1;
                                }
                                catch (VirtualMachineError virtualMachineError) {
                                    virtualMachineError.printStackTrace();
                                    return counter + 12;
                                }
                                if (n5 == 0) continue retry;
                                int n6;
                                try {
                                    n6 = counter + 1;
                                }
                                catch (VirtualMachineError virtualMachineError) {
                                    virtualMachineError.printStackTrace();
                                    return counter + 13;
                                }
                                if (n6 == 0) continue;
                                int n7;
                                try {
                                    n7 = counter;
                                }
                                catch (InternalError internalError2) {
                                    internalError2.printStackTrace();
                                    return counter + 13;
                                }
                                if (n7 != 0) return n3 + n4;
                                int n8;
                                try {
                                    n8 = counter + 1;
                                }
                                catch (VirtualMachineError virtualMachineError) {
                                    virtualMachineError.printStackTrace();
                                    return counter;
                                }
                                if (n8 != 0) return n3 + n4;
                            }
                            return n3 + n4;
                        }
                        break;
                    }
                    // A VirtualMachineError caught in retry ends the walk: its trace is printed
                    // and counter + 3 is returned in place of the total.
                    throwable.printStackTrace();
                    n3 = counter;
                    n4 = 3;
                    return n3 + n4;
                }
            }
            // Reached after every entry has been added. The result is the plain sum of the value
            // sizes.
            return n;
        }
    }

    // Entry count plus the index of every nested labeled value.
    @Override
    public int getIndex() {
        // Starts from the number of direct entries. For example, three entries where one is a
        // nested tag of two plain entries give 3 + 2 = 5, because the nested tag's own index is 2
        // + 0.
        int n = this.size();
        Iterator<Map.Entry<Object, Object>> iterator = this.tags.entrySet().iterator();
        outer: while (true) {
            Iterator<Map.Entry<Object, Object>> iterator2 = iterator;
            while (iterator2.hasNext()) {
                int n2;
                try {
                    iterator2 = iterator;
                    // As in getLength, a zero counter lets the entry be read. An InternalError
                    // here returns counter + 12 in place of the count.
                    n2 = counter;
                }
                catch (InternalError internalError) {
                    internalError.printStackTrace();
                    return counter + 12;
                }
                if (n2 == 0) {
                    Object v = iterator2.next().getValue();
                    int n3 = 0;
                    int n4 = 0;
                    boolean bl;
                    // Only Labeled values add to the total. bl is false when there is an index to
                    // add and true when the value is skipped.
                    if (v instanceof Labeled) {
                        // n3 captures the total before this value, and n4 holds the value's own
                        // recursive index, so nested tags add their entries at every depth.
                        n3 = n;
                        n4 = ((Labeled)v).getIndex();
                        bl = false;
                    } else {
                        bl = true;
                    }
                    // At most two passes per entry. With bl false, the total is updated below and
                    // bl is set. With bl true, the branch sends control back to outer.
                    retry: while (true) {
                        if (bl) {
                            Throwable throwable;
                            try {
                                // n3 and n4 become counter and 1, whose sum of 1 at zero makes the
                                // check below continue outer with the next entry. A non-Labeled
                                // value therefore leaves the total as it was.
                                n3 = counter;
                                n4 = 1;
                            }
                            catch (VirtualMachineError virtualMachineError) {
                                throwable = virtualMachineError;
                                throwable.printStackTrace();
                                n3 = counter;
                                n4 = 11;
                                return n3 + n4;
                            }
                            while (true) {
                                try {
                                    // Exit taken at counter zero. The nested fallback below is
                                    // reached only through an InternalError and returns counter
                                    // plus a fixed offset.
                                    if (n3 + n4 != 0) continue outer;
                                }
                                catch (VirtualMachineError virtualMachineError) {
                                    throwable = virtualMachineError;
                                    break;
                                }
                                try {
                                    n3 = counter;
                                    n4 = 10;
                                }
                                catch (InternalError internalError) {
                                    internalError.getCause().printStackTrace();
                                    n3 = counter;
                                    n4 = 8;
                                    int n5;
                                    try {
                                        n5 = counter + 1;
                                    }
                                    catch (VirtualMachineError virtualMachineError) {
                                        virtualMachineError.printStackTrace();
                                        return counter + 2;
                                    }
                                    if (n5 != 0) {
                                        int n6;
                                        try {
                                            n6 = counter;
                                        }
                                        catch (InternalError internalError2) {
                                            internalError2.printStackTrace();
                                            return counter + 1;
                                        }
                                        if (n6 == 0) {
                                            int n7;
                                            try {
                                                n7 = counter;
                                            }
                                            catch (InternalError internalError2) {
                                                internalError2.printStackTrace();
                                                return counter + 4;
                                            }
                                            if (n7 == 0) {
                                                int n8;
                                                try {
                                                    n8 = counter;
                                                }
                                                catch (InternalError internalError2) {
                                                    internalError2.printStackTrace();
                                                    return counter + 3;
                                                }
                                                if (n8 == 0) {
                                                    return n3 + n4;
                                                }
                                                continue;
                                            }
                                            return n3 + n4;
                                        }
                                        // Inside the InternalError fallback, a non-zero counter
                                        // read clears bl and repeats retry, which adds n3 + n4
                                        // once more before moving on.
                                        bl = false;
                                        continue retry;
                                    }
                                }
                                return n3 + n4;
                            }
                            throwable.printStackTrace();
                            n3 = counter;
                            n4 = 11;
                            return n3 + n4;
                        }
                        // Adds the nested index to the total, then sets bl so the next pass of
                        // retry moves on to the next entry.
                        n = n3 + n4;
                        bl = true;
                    }
                }
            }
            // When no entries are left, the result is the direct entry count plus every nested
            // index. An empty tag gives 0.
            return n;
        }
    }

    /**
     * Adopts the given map as the entry store without copying it, so the caller keeps a live
     * handle on the entries.
     */
    public CompoundTag(@NonNull Map<Object, Object> tags) {
        // A null map is refused with NullPointerException carrying the text from nullMapMessage,
        // so the field is never null.
        if (tags == null) {
            throw new NullPointerException(CompoundTag.nullMapMessage());
        }
        // The map is stored before the counter check, and that check can only end the constructor
        // by returning or by throwing.
        this.tags = tags;
        int n;
        // Loops until counter reads zero, so with the default value it runs once and construction
        // finishes. A VM error while reading it is turned into IllegalStateException.
        do {
            try {
                n = counter;
            }
            catch (InternalError internalError) {
                internalError.printStackTrace();
                throw new IllegalStateException();
            }
        } while (n != 0);
    }

    /**
     * The default store is a LinkedHashMap, so describe and write emit entries in the order they
     * were first put. Putting an existing key again keeps its original place.
     */
    public CompoundTag() {
        this(new LinkedHashMap<Object, Object>());
    }

    /**
     * Counts direct entries only; a nested tag counts as one.
     */
    public int size() {
        return this.tags.size();
    }

    public boolean isEmpty() {
        return this.tags.isEmpty();
    }

    /**
     * Takes a String but looks it up in an Object-keyed map, so it finds only keys equal to that
     * string.
     */
    public boolean hasKey(String key) {
        return this.tags.containsKey(key);
    }

    /**
     * Returns null both for a missing key and for a key mapped to null, if the map holds one.
     * hasKey tells the two cases apart.
     */
    public Object get(Object key) {
        return this.tags.get(key);
    }

    /**
     * Returns the value the key held before, or null. No type check is made here; describe and
     * write apply the key and value rules later.
     */
    public Object put(Object key, Object value) {
        return this.tags.put(key, value);
    }

    /**
     * Returns the removed value, or null when the key was absent.
     */
    public Object remove(Object key) {
        return this.tags.remove(key);
    }

    /**
     * Empties the shared map, so other holders of that map see it empty too.
     */
    public void clear() {
        this.tags.clear();
    }

    /**
     * Returns the map's live key view, so removing a key from it removes the entry from this tag.
     */
    public Set<Object> getKeys() {
        return this.tags.keySet();
    }

    /**
     * Live view of the values, in the same order as getKeys. Removing a value through it removes
     * its entry.
     */
    public Collection<Object> getValues() {
        return this.tags.values();
    }

    /**
     * Builds a JSON-like text of the entries. n is the indent depth: -1 gives one compact line,
     * and 0 or more puts each entry on its own line with n + 1 tabs and the closing brace after n
     * tabs. Each key is written as "id:key", where id is the value's type ordinal. For example,
     * describe(0) on a tag mapping a to the String x, with t as String's ordinal, gives {,
     * newline, tab, "t:a": "x", newline, }.
     */
    @Override
    public String describe(int n) {
        Iterator<Map.Entry<Object, Object>> iterator = this.tags.entrySet().iterator();
        // An empty map skips the builder and returns the fixed text from emptyDescription.
        if (iterator.hasNext()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append('{');
            while (true) {
                Map.Entry<Object, Object> entry = iterator.next();
                Object k = entry.getKey();
                Object v = entry.getValue();
                // Keys are checked one entry at a time, so a bad key throws after earlier entries
                // were appended. The builder is then discarded, so no partial text is returned.
                if (k == null) throw new IllegalArgumentException(CompoundTag.nullKeyMessage() + this.value);
                // A non-String key is refused with a message that names the key, its class and
                // this tag's value.
                if (!(k instanceof String)) {
                    throw new IllegalArgumentException(CompoundTag.invalidKeyPrefix() + k + CompoundTag.invalidKeyInfix() + k.getClass().getName() + CompoundTag.messageSuffix() + this.value);
                }
                // A tag that holds itself as a direct value would recurse forever in the nested
                // describe call below, so that case throws IllegalStateException first.
                if (v == this) {
                    throw new IllegalStateException(CompoundTag.selfDescribeMessage() + this.value);
                }
                // Compact mode (n = -1) adds no line break or indent before an entry.
                if (n > -1) {
                    stringBuilder.append('\n');
                    // Counting n2 from -1 up to n - 1 writes n + 1 tabs, one level deeper than the
                    // braces. At n = 0 that is one tab, and at n = 2 three tabs.
                    for (int n2 = -1; n2 < n; n2++) {
                        stringBuilder.append('\t');
                    }
                }
                int n2;
                // A WeightedList reports its type id through its factory's ordinal rather than
                // through TagType.of on its class.
                if (v instanceof WeightedList) {
                    n2 = ((WeightedList)v).getFactory().ordinal();
                    int n4;
                    try {
                        n4 = counter + 1;
                    }
                    catch (VirtualMachineError virtualMachineError) {
                        virtualMachineError.printStackTrace();
                        return null;
                    }
                    try {
                        if (n4 == 0) return null;
                    }
                    catch (InternalError internalError) {
                        internalError.getCause().printStackTrace();
                        return null;
                    }
                } else {
                    // Every other value's id is the ordinal of TagType.of for its runtime class.
                    n2 = TagType.of(v.getClass()).ordinal();
                }
                int n3 = n2;
                // The type id and the escaped key share one quoted string split by a colon, so the
                // text carries each value's type next to its key.
                stringBuilder.append('\"').append(n3).append(':').append(Escaper2.escape((String)k)).append('\"');
                stringBuilder.append(':');
                // Pretty mode adds a space after the key's colon; compact mode does not.
                if (n > -1) {
                    stringBuilder.append(' ');
                }
                // Arrays print as bracketed, comma-separated numbers via Arrays.toString; for
                // example, an int array holding 1 and 2 gives [1, 2].
                if (v instanceof byte[]) {
                    stringBuilder.append(Arrays.toString((byte[])v));
                } else if (v instanceof int[]) {
                    stringBuilder.append(Arrays.toString((int[])v));
                    int n4;
                    try {
                        n4 = counter + 1;
                    }
                    catch (VirtualMachineError virtualMachineError) {
                        virtualMachineError.printStackTrace();
                        return null;
                    }
                    try {
                        if (n4 == 0) return null;
                    }
                    catch (InternalError internalError) {
                        internalError.getCause().printStackTrace();
                        return null;
                    }
                } else if (v instanceof String) {
                    // String values are quoted and passed through Escaper2.escape, the same
                    // escaping used for keys.
                    stringBuilder.append('\"').append(Escaper2.escape((String)v)).append('\"');
                    int n4;
                    try {
                        n4 = counter + 1;
                    }
                    catch (VirtualMachineError virtualMachineError) {
                        virtualMachineError.printStackTrace();
                        return null;
                    }
                    try {
                        if (n4 == 0) return null;
                    }
                    catch (InternalError internalError) {
                        internalError.getCause().printStackTrace();
                        return null;
                    }
                } else if (v instanceof WeightedList) {
                    // Nested lists get one more indent level, while -1 stays -1, so compact output
                    // stays on one line at every depth.
                    stringBuilder.append(((WeightedList)v).describe(n == -1 ? -1 : n + 1));
                } else if (v instanceof CompoundTag) {
                    // Nested tags follow the same depth rule. Their own self-reference check
                    // guards only against a value equal to that nested tag.
                    stringBuilder.append(((CompoundTag)v).describe(n == -1 ? -1 : n + 1));
                    int n4;
                    try {
                        n4 = counter + 1;
                    }
                    catch (VirtualMachineError virtualMachineError) {
                        virtualMachineError.printStackTrace();
                        return null;
                    }
                    try {
                        if (n4 == 0) return null;
                    }
                    catch (InternalError internalError) {
                        internalError.getCause().printStackTrace();
                        return null;
                    }
                } else {
                    // Any other value is appended in its toString form, without quotes.
                    stringBuilder.append(v);
                }
                // After the last entry, pretty mode breaks the line and indents the closing brace
                // by n tabs, one fewer than the entries.
                if (!iterator.hasNext()) {
                    if (n > -1) {
                        stringBuilder.append('\n');
                        int n5 = 0;
                        while (n5 < n) {
                            stringBuilder.append('\t');
                            ++n5;
                            int n6;
                            try {
                                n6 = counter + 1;
                            }
                            catch (VirtualMachineError virtualMachineError) {
                                virtualMachineError.printStackTrace();
                                return null;
                            }
                            try {
                                if (n6 != 0) continue;
                                return null;
                            }
                            catch (InternalError internalError) {
                                internalError.getCause().printStackTrace();
                                return null;
                            }
                        }
                    }
                    // The finished text is returned as soon as the last entry is written.
                    return stringBuilder.append('}').toString();
                }
                // Entries are split by a comma, and in pretty mode also by a space; the next entry
                // then opens its own line with the indent above.
                stringBuilder.append(',');
                if (n <= -1) continue;
                stringBuilder.append(' ');
            }
        }
        return CompoundTag.emptyDescription();
    }

    /**
     * Two tags are equal when the other object has exactly the same runtime class and
     * MapUtil.equal finds their maps equal. Because getClass is compared, an instance of a
     * subclass never equals a plain CompoundTag.
     */
    @Override
    public boolean equals(Object object) {
        int n;
        // Comparing classes rather than using instanceof gives the same answer whichever side
        // equals is called on.
        if (object != null && object.getClass() == this.getClass() && MapUtil.equal(this.tags, ((CompoundTag)object).tags)) {
            int n2;
            Throwable throwable;
            try {
                // n = 1 is the answer to return. n2 takes counter, so at zero the increment below
                // makes it 1.
                n = 1;
                n2 = counter;
            }
            catch (VirtualMachineError virtualMachineError) {
                throwable = virtualMachineError;
                throwable.printStackTrace();
                n = counter;
                n2 = 1;
                return (n + n2 & 1) != 0;
            }
            outer: while (true) {
                try {
                    // At zero, n2 becomes 1, so the check below returns (1 & 1) != 0, which is
                    // true.
                    ++n2;
                }
                catch (VirtualMachineError virtualMachineError) {
                    throwable = virtualMachineError;
                    break;
                }
                while (true) {
                    try {
                        try {
                            // The usual exit for matching maps. The branches after it run only
                            // after a VM error and compute the answer from the parity of
                            // counter-based sums instead of the map comparison.
                            if (n2 != 0) {
                                return (n & 1) != 0;
                            }
                        }
                        catch (VirtualMachineError virtualMachineError) {
                            throwable = virtualMachineError;
                            break outer;
                        }
                        n2 = counter;
                    }
                    catch (InternalError internalError) {
                        internalError.getCause().printStackTrace();
                        n = counter;
                        n2 = 1;
                        int n3;
                        try {
                            n3 = counter + 1;
                        }
                        catch (VirtualMachineError virtualMachineError) {
                            virtualMachineError.printStackTrace();
                            return (counter + 1 & 1) != 0;
                        }
                        if (n3 == 0) {
                            break;
                        }
                        int n4;
                        try {
                            n4 = counter;
                        }
                        catch (InternalError internalError2) {
                            internalError2.printStackTrace();
                            return (counter + 1 & 1) != 0;
                        }
                        if (n4 == 0) {
                            int n5;
                            try {
                                n5 = counter + 1;
                            }
                            catch (VirtualMachineError virtualMachineError) {
                                virtualMachineError.printStackTrace();
                                return counter != 0;
                            }
                            if (n5 != 0) {
                                int n6;
                                try {
                                    n6 = counter + 1;
                                }
                                catch (VirtualMachineError virtualMachineError) {
                                    virtualMachineError.printStackTrace();
                                    return counter != 0;
                                }
                                if (n6 != 0) {
                                    int n7;
                                    try {
                                        n7 = counter + 1;
                                    }
                                    catch (VirtualMachineError virtualMachineError) {
                                        virtualMachineError.printStackTrace();
                                        return (counter + 1 & 1) != 0;
                                    }
                                    if (n7 != 0) {
                                        return (n + n2 & 1) != 0;
                                    }
                                    continue;
                                }
                                return (n + n2 & 1) != 0;
                            }
                            return (n2 & 1) != 0;
                        }
                    }
                    ++n2;
                    return (n2 & 1) != 0;
                }
            }
            // A VirtualMachineError raised in the loop ends here with counter + 1 as the parity
            // source.
            throwable.printStackTrace();
            n = counter;
            n2 = 1;
            return (n + n2 & 1) != 0;
        }
        // Null, another class or unequal maps: n is 0, so the parity test gives false.
        n = 0;
        return (n & 1) != 0;
    }

    /**
     * Writes each entry as one type byte holding the TagType ordinal, then the key through
     * writeUTF (a two-byte length followed by modified UTF-8), then the payload that TagType
     * writes. A zero byte after the last entry ends the list, so an empty tag writes only that
     * byte. Entries are checked as they are written, so an exception leaves the earlier entries
     * already in the stream.
     */
    public void write(DataOutputStream dataOutputStream) throws IOException {
        entries: for (Map.Entry<Object, Object> entry : this.tags.entrySet()) {
            Object k = entry.getKey();
            Object v = entry.getValue();
            // A null key is refused, since writeUTF below needs a String.
            if (k == null) {
                throw new IllegalArgumentException(CompoundTag.nullKeyMessage() + this.value);
            }
            // For a non-String key at counter zero, n and n2 read 0 and n3 reads 1, so the loops
            // fall through once to throwing IllegalArgumentException. Its message names the key,
            // the key's class and this tag's value.
            if (!(k instanceof String)) {
                StringBuilder stringBuilder = new StringBuilder();
                restart: while (true) {
                    stringBuilder = stringBuilder.append(CompoundTag.invalidKeyPrefix());
                    while (true) {
                        stringBuilder = stringBuilder.append(k).append(CompoundTag.invalidKeyInfix());
                        while (true) {
                            stringBuilder = stringBuilder.append(k.getClass().getName()).append(CompoundTag.messageSuffix()).append(this.value);
                            int n;
                            try {
                                n = counter;
                            }
                            catch (InternalError internalError) {
                                internalError.printStackTrace();
                                return;
                            }
                            if (n != 0) {
                                continue restart;
                            }
                            int n2;
                            try {
                                n2 = counter;
                            }
                            catch (InternalError internalError) {
                                internalError.printStackTrace();
                                return;
                            }
                            if (n2 != 0) {
                                break;
                            }
                            int n3;
                            try {
                                n3 = counter + 1;
                            }
                            catch (VirtualMachineError virtualMachineError) {
                                virtualMachineError.printStackTrace();
                                return;
                            }
                            if (n3 != 0) {
                                // The assembled message is thrown only after the builder holds
                                // every part: prefix, key, infix, class name, suffix and value.
                                throw new IllegalArgumentException(stringBuilder.toString());
                            }
                        }
                    }
                }
            }
            // A null value has no TagType to be written under and is refused, with the key named
            // in the message.
            if (v == null) {
                throw new IllegalArgumentException(CompoundTag.nullValuePrefix() + k + CompoundTag.nullValueSuffix() + this.value);
            }
            // A value that is this tag would have the tag write itself inside itself, so it is
            // refused before any byte of the entry is written.
            if (v == this) {
                throw new IllegalStateException(CompoundTag.selfWriteMessage());
            }
            TagType tagType;
            try {
                // Any exception from the type lookup is rethrown as IllegalArgumentException,
                // keeping its message and adding this tag's value. This happens before the type
                // byte, so a failing entry writes nothing.
                tagType = TagType.of(v.getClass());
            }
            catch (Exception exception) {
                throw new IllegalArgumentException(exception.getMessage() + CompoundTag.messageSuffix() + this.value);
            }
            int n;
            try {
                n = counter;
            }
            catch (VirtualMachineError virtualMachineError) {
                virtualMachineError.printStackTrace();
                return;
            }
            Throwable cause;
            try {
                // At counter zero this sum is 1, so writing goes ahead; a sum of zero would end
                // the method with no terminator written.
                if (n + 1 == 0) {
                    return;
                }
            }
            catch (InternalError internalError) {
                cause = internalError.getCause();
                int n2;
                try {
                    n2 = counter;
                }
                catch (InternalError internalError2) {
                    internalError2.printStackTrace();
                    return;
                }
                if (n2 == 0) {
                    cause.printStackTrace();
                    return;
                }
                cause.printStackTrace();
                return;
            }
            DataOutputStream dataOutputStream2 = dataOutputStream;
            while (true) {
                // write(int) keeps only the low eight bits, so the ordinal goes out as one byte;
                // for example, ordinal 10 becomes 0x0A.
                dataOutputStream2.write(tagType.ordinal());
                dataOutputStream2 = dataOutputStream;
                int n2;
                try {
                    n2 = counter;
                }
                catch (InternalError internalError) {
                    internalError.printStackTrace();
                    return;
                }
                if (n2 == 0) {
                    // The String check above ensures this cast succeeds. The key must come after
                    // the type byte, matching the layout that writeNamed also uses.
                    dataOutputStream2.writeUTF((String)k);
                    // The payload goes to the caller's stream in the layout this TagType defines.
                    tagType.write(dataOutputStream, v);
                    int n3;
                    try {
                        n3 = counter;
                    }
                    catch (VirtualMachineError virtualMachineError) {
                        virtualMachineError.printStackTrace();
                        return;
                    }
                    try {
                        // counter + 1 is 1 at zero, so control moves on to the next entry. The
                        // InternalError branch prints the cause and returns without the
                        // terminator.
                        if (n3 + 1 != 0) {
                            continue entries;
                        }
                        return;
                    }
                    catch (InternalError internalError) {
                        cause = internalError.getCause();
                        break;
                    }
                }
            }
            cause.printStackTrace();
            return;
        }
        // Zero byte that ends the entry list.
        dataOutputStream.write(0);
    }

    /**
     * The copy is whatever TagType.COMPOUND.wrap builds from this tag, cast back to CompoundTag.
     * How deep it copies is decided by wrap.
     */
    public CompoundTag copy2() {
        return (CompoundTag)TagType.COMPOUND.wrap(this);
    }

    /**
     * Writes a full named compound: the COMPOUND type byte, the name through writeUTF, then the
     * entries and terminator from write. Each loop runs its body once at counter zero, because
     * counter + 1 is then 1.
     */
    public void writeNamed(DataOutputStream dataOutputStream, String string) throws IOException {
        dataOutputStream.write(TagType.COMPOUND.ordinal());
        int n;
        do {
            // writeUTF needs a non-null name of at most 65535 encoded bytes; otherwise it throws
            // after the type byte has already been written.
            dataOutputStream.writeUTF(string);
            int n2;
            do {
                // The entry body follows the name directly, so a reader sees type, name and then
                // entries up to the zero byte.
                this.write(dataOutputStream);
                try {
                    n2 = counter + 1;
                }
                catch (VirtualMachineError virtualMachineError) {
                    virtualMachineError.printStackTrace();
                    return;
                }
            } while (n2 == 0);
            try {
                n = counter + 1;
            }
            catch (VirtualMachineError virtualMachineError) {
                virtualMachineError.printStackTrace();
                return;
            }
        } while (n == 0);
    }

    // XORs each long with the key and unpacks it into eight bytes, lowest byte first.
    private static byte[] xorToBytes(long[] lArray, long l) {
        // The output holds eight bytes per input long, so an empty array gives an empty result and
        // five longs give 40 bytes.
        byte[] byArray = new byte[lArray.length << 3];
        int i = 0;
        // i walks the longs, and j, reset to 0 for each one, walks its eight bytes.
        outer: while (i < lArray.length) {
            int j = 0;
            inner: while (true) {
                step: {
                    // When all eight bytes of long i are filled, i moves on. At counter zero,
                    // counter + 1 is 1, so control returns to outer, which resets j for the next
                    // long.
                    if (j >= 8) {
                        i++;
                        while (true) {
                            int n;
                            try {
                                n = counter + 1;
                            }
                            catch (VirtualMachineError virtualMachineError) {
                                virtualMachineError.printStackTrace();
                                return null;
                            }
                            try {
                                if (n != 0) {
                                    continue outer;
                                }
                                return null;
                            }
                            catch (InternalError internalError) {
                                internalError.getCause().printStackTrace();
                                int n2;
                                try {
                                    n2 = counter;
                                }
                                catch (InternalError internalError2) {
                                    internalError2.printStackTrace();
                                    return null;
                                }
                                if (n2 == 0) {
                                    int n3;
                                    try {
                                        n3 = counter;
                                    }
                                    catch (InternalError internalError2) {
                                        internalError2.printStackTrace();
                                        return null;
                                    }
                                    if (n3 == 0) {
                                        int n4;
                                        try {
                                            n4 = counter + 1;
                                        }
                                        catch (VirtualMachineError virtualMachineError) {
                                            virtualMachineError.printStackTrace();
                                            return null;
                                        }
                                        if (n4 != 0) {
                                            int n5;
                                            try {
                                                n5 = counter + 1;
                                            }
                                            catch (VirtualMachineError virtualMachineError) {
                                                virtualMachineError.printStackTrace();
                                                return null;
                                            }
                                            if (n5 != 0) {
                                                int n6;
                                                try {
                                                    n6 = counter + 1;
                                                }
                                                catch (VirtualMachineError virtualMachineError) {
                                                    virtualMachineError.printStackTrace();
                                                    return null;
                                                }
                                                if (n6 != 0) {
                                                    return null;
                                                }
                                                break step;
                                            }
                                            continue inner;
                                        }
                                        break;
                                    }
                                    continue;
                                }
                                return null;
                            }
                        }
                    } else {
                        // XOR with the key, shift right by 8j and mask with 0xFF to pick byte j,
                        // lowest first. For example, with key 0x0A, a long of 0x0F gives 0x05, so
                        // the bytes are 05 followed by seven 00.
                        byArray[i * 8 + j] = (byte)((lArray[i] ^ l) >> j * 8 & 0xFFL);
                    }
                    // j advances after each byte, so slot i * 8 + j is filled in order: 0 to 7 for
                    // the first long, 8 to 15 for the second.
                    j++;
                }
                int n;
                try {
                    // counter + 1 is 1 at zero, so control goes back to the inner loop for the
                    // next byte. The catch branches return null instead of the array.
                    n = counter + 1;
                }
                catch (VirtualMachineError virtualMachineError) {
                    virtualMachineError.printStackTrace();
                    return null;
                }
                try {
                    if (n != 0) {
                        continue;
                    }
                    return null;
                }
                catch (InternalError internalError) {
                    internalError.getCause().printStackTrace();
                    return null;
                }
            }
        }
        // Every slot has been filled once all longs are done.
        return byArray;
    }

    /**
     * Text for describe's refusal of a tag that contains itself. Six packed longs give 48 bytes
     * after xorToBytes, and only the first 43 are kept.
     */
    private static String selfDescribeMessage() {
        long[] lArray = new long[6];
        outer: while (true) {
            // Each labelled loop level stores some of the constants, so re-entering any level
            // rewrites the same values before the checks run again.
            lArray[0] = 6109776343577291829L;
            middle: while (true) {
                lArray[1] = 1714545689773490226L;
                lArray[2] = 565850695586297864L;
                inner: while (true) {
                    lArray[3] = 1287277650427472917L;
                    while (true) {
                        lArray[4] = 2079045830544221200L;
                        while (true) {
                            lArray[5] = 8407693128644181852L;
                            int n;
                            // At counter zero, the checks on counter + 1 three times and then
                            // counter twice all pass straight down to the return; any other value
                            // re-enters one of the loops above.
                            try {
                                n = counter + 1;
                            }
                            catch (VirtualMachineError virtualMachineError) {
                                virtualMachineError.printStackTrace();
                                return null;
                            }
                            if (n == 0) {
                                continue outer;
                            }
                            int n2;
                            try {
                                n2 = counter + 1;
                            }
                            catch (VirtualMachineError virtualMachineError) {
                                virtualMachineError.printStackTrace();
                                return null;
                            }
                            if (n2 == 0) {
                                continue middle;
                            }
                            int n3;
                            try {
                                n3 = counter + 1;
                            }
                            catch (VirtualMachineError virtualMachineError) {
                                virtualMachineError.printStackTrace();
                                return null;
                            }
                            if (n3 == 0) {
                                break;
                            }
                            int n4;
                            try {
                                n4 = counter;
                            }
                            catch (InternalError internalError) {
                                internalError.printStackTrace();
                                return null;
                            }
                            if (n4 != 0) {
                                continue inner;
                            }
                            int n5;
                            try {
                                n5 = counter;
                            }
                            catch (InternalError internalError) {
                                internalError.printStackTrace();
                                return null;
                            }
                            if (n5 == 0) {
                                // Cutting the 48 bytes to 43 drops the last five. The String is
                                // built with the platform default charset, and each call builds
                                // the text anew.
                                byte[] byArray = Arrays.copyOf(CompoundTag.xorToBytes(lArray, 8407693128646263420L), 43);
                                return new String(byArray, 0, 43);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Message for the NullPointerException the constructor throws on a null map. Five longs give
     * 40 bytes, cut to 38.
     */
    private static String nullMapMessage() {
        long[] lArray = new long[5];
        outer: while (true) {
            lArray[0] = 4288962857754630077L;
            middle: while (true) {
                lArray[1] = 9117934329598313910L;
                inner: while (true) {
                    lArray[2] = 7965803386773853883L;
                    while (true) {
                        lArray[3] = 8269293786204215987L;
                        while (true) {
                            lArray[4] = 2009299207814534828L;
                            int n;
                            try {
                                // At zero, this and the next check pass, then three more reads of
                                // counter lead to the return. A zero n sends control back to
                                // middle, which refills slots 1 to 4.
                                n = counter + 1;
                            }
                            catch (VirtualMachineError virtualMachineError) {
                                virtualMachineError.printStackTrace();
                                return null;
                            }
                            if (n == 0) {
                                continue middle;
                            }
                            int n2;
                            try {
                                n2 = counter + 1;
                            }
                            catch (VirtualMachineError virtualMachineError) {
                                virtualMachineError.printStackTrace();
                                return null;
                            }
                            if (n2 != 0) {
                                int n3;
                                try {
                                    n3 = counter;
                                }
                                catch (InternalError internalError) {
                                    internalError.printStackTrace();
                                    return null;
                                }
                                if (n3 == 0) {
                                    int n4;
                                    try {
                                        n4 = counter;
                                    }
                                    catch (InternalError internalError) {
                                        internalError.printStackTrace();
                                        return null;
                                    }
                                    if (n4 == 0) {
                                        int n5;
                                        try {
                                            n5 = counter + 1;
                                        }
                                        catch (VirtualMachineError virtualMachineError) {
                                            virtualMachineError.printStackTrace();
                                            return null;
                                        }
                                        if (n5 != 0) {
                                            // The text is built only here, after every slot is
                                            // filled, since xorToBytes reads the whole array.
                                            byte[] byArray = Arrays.copyOf(CompoundTag.xorToBytes(lArray, 2009197622491641567L), 38);
                                            return new String(byArray, 0, 38);
                                        }
                                        continue inner;
                                    }
                                    continue outer;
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
     * Second part of write's null-value message, placed after the key. Two longs give 16 bytes, of
     * which the first 10 are kept.
     */
    private static String nullValueSuffix() {
        long[] lArray = new long[2];
        outer: while (true) {
            long[] lArray2 = lArray;
            middle: while (true) {
                // Both constants go through the shared index n: it is 0 when the first is stored
                // and set to 1 before the second, so they land in slots 0 and 1.
                int n = 0;
                inner: while (true) {
                    long l = -4238481718521159843L;
                    while (true) {
                        lArray2[n] = l;
                        while (true) {
                            int n2;
                            try {
                                lArray2 = lArray;
                                n2 = counter;
                            }
                            catch (InternalError internalError) {
                                internalError.printStackTrace();
                                return null;
                            }
                            if (n2 != 0) {
                                continue middle;
                            }
                            int n3;
                            try {
                                n = 1;
                                n3 = counter;
                            }
                            catch (InternalError internalError) {
                                internalError.printStackTrace();
                                return null;
                            }
                            if (n3 != 0) {
                                continue inner;
                            }
                            int n4;
                            try {
                                // l is replaced before the second store, so slot 1 gets the second
                                // constant and slot 0 keeps the first.
                                l = -1925967015287254201L;
                                n4 = counter + 1;
                            }
                            catch (VirtualMachineError virtualMachineError) {
                                virtualMachineError.printStackTrace();
                                return null;
                            }
                            if (n4 == 0) {
                                break;
                            }
                            lArray2[n] = l;
                            int n5;
                            try {
                                n5 = counter;
                            }
                            catch (InternalError internalError) {
                                internalError.printStackTrace();
                                return null;
                            }
                            if (n5 == 0) {
                                int n6;
                                try {
                                    n6 = counter + 1;
                                }
                                catch (VirtualMachineError virtualMachineError) {
                                    virtualMachineError.printStackTrace();
                                    return null;
                                }
                                if (n6 != 0) {
                                    // At counter zero, n5 is 0 and n6 is 1, which leads here with
                                    // both slots filled.
                                    byte[] byArray = Arrays.copyOf(CompoundTag.xorToBytes(lArray, -1925967015287245958L), 10);
                                    return new String(byArray, 0, 10);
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
     * Message for write's refusal of a value that is the tag itself. Five longs give 40 bytes,
     * trimmed to 34.
     */
    private static String selfWriteMessage() {
        long[] lArray = new long[5];
        outer: while (true) {
            lArray[0] = -7517091829980200268L;
            middle: while (true) {
                lArray[1] = -3121856829531345229L;
                inner: while (true) {
                    lArray[2] = -4269997602480826743L;
                    while (true) {
                        lArray[3] = -3262029123428613484L;
                        while (true) {
                            lArray[4] = -5203480960607450479L;
                            int n;
                            try {
                                // At zero, counter is checked twice for non-zero and counter + 1
                                // three times for zero, and all five checks pass down to the
                                // return.
                                n = counter;
                            }
                            catch (InternalError internalError) {
                                internalError.printStackTrace();
                                return null;
                            }
                            if (n != 0) {
                                continue outer;
                            }
                            int n2;
                            try {
                                n2 = counter;
                            }
                            catch (InternalError internalError) {
                                internalError.printStackTrace();
                                return null;
                            }
                            if (n2 != 0) {
                                continue middle;
                            }
                            int n3;
                            try {
                                n3 = counter + 1;
                            }
                            catch (VirtualMachineError virtualMachineError) {
                                virtualMachineError.printStackTrace();
                                return null;
                            }
                            if (n3 == 0) {
                                continue inner;
                            }
                            int n4;
                            try {
                                n4 = counter + 1;
                            }
                            catch (VirtualMachineError virtualMachineError) {
                                virtualMachineError.printStackTrace();
                                return null;
                            }
                            if (n4 == 0) {
                                break;
                            }
                            int n5;
                            try {
                                n5 = counter + 1;
                            }
                            catch (VirtualMachineError virtualMachineError) {
                                virtualMachineError.printStackTrace();
                                return null;
                            }
                            if (n5 != 0) {
                                // Keeps 34 of the 40 bytes and decodes them with the platform
                                // default charset.
                                byte[] byArray = Arrays.copyOf(CompoundTag.xorToBytes(lArray, -5203480960607425283L), 34);
                                return new String(byArray, 0, 34);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Text describe returns for a tag with no entries. One long gives eight bytes, of which two
     * are kept.
     */
    private static String emptyDescription() {
        long[] lArray = new long[1];
        int n;
        do {
            lArray[0] = -917001262670361738L;
            try {
                // counter + 1 is 1 at zero, so the loop that stores the constant runs once.
                n = counter + 1;
            }
            catch (VirtualMachineError virtualMachineError) {
                virtualMachineError.printStackTrace();
                return null;
            }
        } while (n == 0);
        byte[] byArray = CompoundTag.xorToBytes(lArray, -917001262670367219L);
        int n2;
        do {
            // The copy shortens the eight bytes to two. The loop runs once at counter zero.
            byArray = Arrays.copyOf(byArray, 2);
            try {
                n2 = counter + 1;
            }
            catch (VirtualMachineError virtualMachineError) {
                virtualMachineError.printStackTrace();
                return null;
            }
        } while (n2 == 0);
        return new String(byArray, 0, 2);
    }

    /**
     * Separator that the error messages place between their detail and this tag's value. As in
     * nullValueSuffix, two longs are stored through index n, first 0 then 1, and 9 of the 16 bytes
     * are kept.
     */
    private static String messageSuffix() {
        long[] lArray = new long[2];
        outer: while (true) {
            long[] lArray2 = lArray;
            middle: while (true) {
                int n = 0;
                inner: while (true) {
                    long l = 3440450424054213179L;
                    while (true) {
                        lArray2[n] = l;
                        while (true) {
                            int n2;
                            try {
                                lArray2 = lArray;
                                n2 = counter;
                            }
                            catch (InternalError internalError) {
                                internalError.printStackTrace();
                                return null;
                            }
                            if (n2 != 0) {
                                continue middle;
                            }
                            int n3;
                            try {
                                n = 1;
                                n3 = counter;
                            }
                            catch (InternalError internalError) {
                                internalError.printStackTrace();
                                return null;
                            }
                            if (n3 != 0) {
                                continue inner;
                            }
                            int n4;
                            try {
                                // The second constant replaces l before the store into slot 1. At
                                // counter zero, n4 is 0, so there is no break and the store
                                // happens.
                                l = 1341658288238348855L;
                                n4 = counter;
                            }
                            catch (InternalError internalError) {
                                internalError.printStackTrace();
                                return null;
                            }
                            if (n4 != 0) {
                                break;
                            }
                            lArray2[n] = l;
                            int n5;
                            try {
                                n5 = counter;
                            }
                            catch (InternalError internalError) {
                                internalError.printStackTrace();
                                return null;
                            }
                            if (n5 != 0) {
                                continue outer;
                            }
                            int n6;
                            try {
                                n6 = counter;
                            }
                            catch (InternalError internalError) {
                                internalError.printStackTrace();
                                return null;
                            }
                            if (n6 == 0) {
                                // Reached at zero after n5 and n6 both read 0, with both slots
                                // filled.
                                byte[] byArray = Arrays.copyOf(CompoundTag.xorToBytes(lArray, 1341658288238348823L), 9);
                                return new String(byArray, 0, 9);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Text placed between a rejected key and its class name in describe and write. Four longs give
     * 32 bytes, of which 27 are kept.
     */
    private static String invalidKeyInfix() {
        long[] lArray = new long[4];
        outer: while (true) {
            long[] lArray2 = lArray;
            middle: while (true) {
                lArray2[0] = -293280217412506318L;
                inner: while (true) {
                    lArray[1] = -2168461891415626699L;
                    while (true) {
                        lArray[2] = -220112889997729422L;
                        while (true) {
                            int n;
                            try {
                                lArray2 = lArray;
                                // Slot 3 is filled only after this check passes. A zero counter +
                                // 1 would send control back to middle, which refills slot 0 first.
                                n = counter + 1;
                            }
                            catch (VirtualMachineError virtualMachineError) {
                                virtualMachineError.printStackTrace();
                                return null;
                            }
                            if (n == 0) {
                                continue middle;
                            }
                            lArray2[3] = -8106091123175100363L;
                            int n2;
                            try {
                                n2 = counter;
                            }
                            catch (InternalError internalError) {
                                internalError.printStackTrace();
                                return null;
                            }
                            if (n2 == 0) {
                                int n3;
                                try {
                                    n3 = counter + 1;
                                }
                                catch (VirtualMachineError virtualMachineError) {
                                    virtualMachineError.printStackTrace();
                                    return null;
                                }
                                if (n3 != 0) {
                                    int n4;
                                    try {
                                        n4 = counter;
                                    }
                                    catch (InternalError internalError) {
                                        internalError.printStackTrace();
                                        return null;
                                    }
                                    if (n4 == 0) {
                                        int n5;
                                        try {
                                            n5 = counter + 1;
                                        }
                                        catch (VirtualMachineError virtualMachineError) {
                                            virtualMachineError.printStackTrace();
                                            return null;
                                        }
                                        if (n5 != 0) {
                                            // Reached at zero through n2 = 0, n3 = 1, n4 = 0 and
                                            // n5 = 1, with all four slots set.
                                            byte[] byArray = Arrays.copyOf(CompoundTag.xorToBytes(lArray, -8106091123177206507L), 27);
                                            return new String(byArray, 0, 27);
                                        }
                                        break;
                                    }
                                    continue inner;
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
     * Start of write's null-value message, placed before the key. Four longs give 32 bytes, of
     * which 28 are kept.
     */
    private static String nullValuePrefix() {
        long[] lArray = new long[4];
        outer: while (true) {
            lArray[0] = 985406514065011873L;
            middle: while (true) {
                long[] lArray2 = lArray;
                inner: while (true) {
                    lArray2[1] = 1564964877564214413L;
                    while (true) {
                        lArray[2] = 6460347762129319296L;
                        while (true) {
                            int n;
                            try {
                                lArray2 = lArray;
                                // A non-zero counter would jump to inner and refill slots 1 and 2.
                                // At zero, slot 3 is stored next.
                                n = counter;
                            }
                            catch (InternalError internalError) {
                                internalError.printStackTrace();
                                return null;
                            }
                            if (n != 0) {
                                continue inner;
                            }
                            lArray2[3] = 8773770066746630541L;
                            int n2;
                            try {
                                n2 = counter + 1;
                            }
                            catch (VirtualMachineError virtualMachineError) {
                                virtualMachineError.printStackTrace();
                                return null;
                            }
                            if (n2 == 0) {
                                continue middle;
                            }
                            int n3;
                            try {
                                n3 = counter;
                            }
                            catch (InternalError internalError) {
                                internalError.printStackTrace();
                                return null;
                            }
                            if (n3 != 0) {
                                continue outer;
                            }
                            int n4;
                            try {
                                n4 = counter + 1;
                            }
                            catch (VirtualMachineError virtualMachineError) {
                                virtualMachineError.printStackTrace();
                                return null;
                            }
                            if (n4 != 0) {
                                int n5;
                                try {
                                    n5 = counter;
                                }
                                catch (InternalError internalError) {
                                    internalError.printStackTrace();
                                    return null;
                                }
                                if (n5 == 0) {
                                    // Reached at zero after the middle and outer checks pass and
                                    // n5 reads 0.
                                    byte[] byArray = Arrays.copyOf(CompoundTag.xorToBytes(lArray, 8773770066291529196L), 28);
                                    return new String(byArray, 0, 28);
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
     * Start of the message for a non-String key. One long gives eight bytes, of which five are
     * kept.
     */
    private static String invalidKeyPrefix() {
        long[] lArray = new long[1];
        int n;
        do {
            lArray[0] = 2554747155018545446L;
            try {
                n = counter + 1;
            }
            catch (VirtualMachineError virtualMachineError) {
                virtualMachineError.printStackTrace();
                return null;
            }
        } while (n == 0);
        byte[] byArray = CompoundTag.xorToBytes(lArray, 2554747321982688365L);
        int n2;
        do {
            // The loop exits when counter reads zero, so the trim to five bytes happens once.
            byArray = Arrays.copyOf(byArray, 5);
            try {
                n2 = counter;
            }
            catch (InternalError internalError) {
                internalError.printStackTrace();
                return null;
            }
        } while (n2 != 0);
        return new String(byArray, 0, 5);
    }

    /**
     * Message used by describe and write for a null key, followed there by this tag's value. Four
     * longs give 32 bytes, of which 30 are kept.
     */
    private static String nullKeyMessage() {
        long[] lArray = new long[4];
        outer: while (true) {
            lArray[0] = -5160185754027232964L;
            middle: while (true) {
                long[] lArray2 = lArray;
                inner: while (true) {
                    lArray2[1] = -6883656206104987376L;
                    while (true) {
                        lArray[2] = -4887226382180437987L;
                        while (true) {
                            int n;
                            try {
                                lArray2 = lArray;
                                // At zero, counter + 1 is 1, so slot 3 is stored. The checks after
                                // it then pass in order: no break, no jump to middle or outer, and
                                // n5 = 0 leads to the return.
                                n = counter + 1;
                            }
                            catch (VirtualMachineError virtualMachineError) {
                                virtualMachineError.printStackTrace();
                                return null;
                            }
                            if (n == 0) {
                                continue inner;
                            }
                            lArray2[3] = -3743307971863190512L;
                            int n2;
                            try {
                                n2 = counter + 1;
                            }
                            catch (VirtualMachineError virtualMachineError) {
                                virtualMachineError.printStackTrace();
                                return null;
                            }
                            if (n2 == 0) {
                                break;
                            }
                            int n3;
                            try {
                                n3 = counter;
                            }
                            catch (InternalError internalError) {
                                internalError.printStackTrace();
                                return null;
                            }
                            if (n3 != 0) {
                                continue middle;
                            }
                            int n4;
                            try {
                                n4 = counter + 1;
                            }
                            catch (VirtualMachineError virtualMachineError) {
                                virtualMachineError.printStackTrace();
                                return null;
                            }
                            if (n4 == 0) {
                                continue outer;
                            }
                            int n5;
                            try {
                                n5 = counter;
                            }
                            catch (InternalError internalError) {
                                internalError.printStackTrace();
                                return null;
                            }
                            if (n5 == 0) {
                                // Every slot is filled by now, and the first 30 bytes are turned
                                // into the message with the platform default charset.
                                byte[] byArray = Arrays.copyOf(CompoundTag.xorToBytes(lArray, -3743273014584897423L), 30);
                                return new String(byArray, 0, 30);
                            }
                        }
                    }
                }
            }
        }
    }

}
