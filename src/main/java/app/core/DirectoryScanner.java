/*
 * Walks a directory tree, records each subdirectory's relative path, and hashes each non-directory
 * entry into a settings bundle. scanDirectory traverses depth-first with an explicit stack. It
 * adds directory names to the bundle and collects file paths into a list, then hands that list to
 * hashEntries. hashEntries spreads the work over a fixed pool of daemon threads; workers claim
 * indices from one atomic counter and hash through hashFile with their own reusable buffer. The
 * pool and the skip set are built once in the static initializer and shared by every call.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.NonNull;

public final class DirectoryScanner {
    /**
     * Sets both the pool size and the number of tasks hashEntries submits; it is at least 1 even
     * if the runtime reports fewer processors.
     */
    private static final int threadCount;
    /**
     * Holds exact forward-slash relative paths of directories that scanDirectory skips, together
     * with their whole subtree, but only when the scanned root contains the marker subdirectory.
     */
    private static final Set<String> ignoredPaths;
    /**
     * The pool threads are daemons, so the pool, held for the class's lifetime, does not keep the
     * JVM running.
     */
    private static final ExecutorService executor;
    static {
        ignoredPaths = new HashSet<>(Arrays.asList(decodeLiteral3(), decodeLiteral0(), decodeLiteral8(), decodeLiteral9(), decodeLiteral14(), decodeLiteral6()));
        threadCount = Math.max(1, Runtime.getRuntime().availableProcessors());
        executor = Executors.newFixedThreadPool(threadCount, (Runnable r) -> {
            Thread t;
            (t = new Thread(r, decodeLiteral15())).setDaemon(true);
            return t;
        });
    }
    /**
     * Consumes paths: each slot is read once and then nulled, so the list must support set and
     * must not be reused afterwards. The method blocks until the workers finish and fills entries
     * keyed by forward-slash relative path.
     */
    private static void hashEntries(@NonNull final Path basePath, @NonNull final List<String> paths, @NonNull final Map<String, FileEntry> entries) {
        if (basePath == null) throw new NullPointerException(decodeLiteral10());
        if (paths == null) throw new NullPointerException(decodeLiteral12());
        if (entries == null) throw new NullPointerException(decodeLiteral4());
        // getAndIncrement hands each index to exactly one worker, so no file is hashed twice and
        // claiming needs no lock. For example, with 4 threads and 10 paths, indices 0 to 9 are
        // each claimed once, and the four claims of 10 to 13 end the loops.
        final AtomicInteger index = new AtomicInteger(0); final List<Future<?>> futures = new ArrayList<>();
        // When there are fewer paths than threads, the extra tasks fail their first claim and
        // return at once.
        for (int i = 0; i < threadCount; i++) {
            futures.add(executor.submit(() -> {
                // Each task owns this buffer and reuses it for every file it hashes, so no
                // allocation happens per file and no thread shares it.
                final byte[] buffer = new byte[8192];
                int currentIndex;
                while ((currentIndex = index.getAndIncrement()) < paths.size()) {
                    final File file = basePath.resolve(paths.get(currentIndex)).toFile();
                    // Distinct indices are written without any structural change, which lets
                    // workers null their slots concurrently. Backslashes are replaced so keys use
                    // '/' on every platform.
                    paths.set(currentIndex, null); final String relativePath = basePath.relativize(file.toPath()).toString().replace('\\', '/');
                    // An IOException from hashFile leaves the task and fails its future; the other
                    // tasks keep hashing.
                    final FileEntry entry = new FileEntry(relativePath, hashFile(file, buffer), file.length());
                    // The caller's map need not be concurrent, so every put locks the map itself.
                    synchronized (entries) {
                        entries.put(relativePath, entry);
                    }
                }
                return null;
            }));
        }
        // The first failed future is rethrown wrapped, and later futures are not awaited, so other
        // tasks may still be writing into entries when the exception reaches the caller.
        for (final Future<?> future : futures) {
            try {
                future.get();
            } catch (Exception exception) {
                throw new RuntimeException(exception);
            }
        }
    }
    /**
     * Rejects a missing path or a non-directory with IllegalArgumentException. The returned
     * bundle's names hold subdirectory paths, never the root, and its entries hold the file
     * hashes.
     */
    public static SettingsBundle scanDirectory(@NonNull final File directory) {
        if (directory == null) throw new NullPointerException(decodeLiteral5());
        if (!directory.exists() || !directory.isDirectory()) {
            throw new IllegalArgumentException(joinStrings(String.valueOf(directory)));
        }
        // The skip set applies only if the root has this marker subdirectory; otherwise nothing is
        // skipped.
        final Set<String> ignoredProjectPaths = new File(directory, decodeLiteral16()).isDirectory() ? ignoredPaths : Collections.emptySet();
        final Path basePath = directory.toPath();
        final SettingsBundle bundle = new SettingsBundle();
        final ArrayList<String> paths = new ArrayList<>();
        // A stack instead of recursion avoids stack overflow on deep trees. The last listed child
        // is visited first, so the order of names follows the order listFiles returns.
        final Stack<File> pending = new Stack<>(); pending.push(directory);
        while (!pending.isEmpty()) {
            // The root is neither recorded nor checked against the skip set.
            final File current = pending.pop(); if (current != directory) {
                final String relPath = basePath.relativize(current.toPath()).toString().replace('\\', '/');
                // continue skips both recording and listing. For example, if "x" is ignored,
                // neither "x/y" nor "x/a.txt" is ever seen.
                if (ignoredProjectPaths.contains(relPath)) continue;
                bundle.getNames().add(relPath);
            }
            // listFiles returns null on an I/O error, so an unreadable directory silently
            // contributes no files.
            final File[] files = current.listFiles();
            if (files != null) {
                for (final File file : files) {
                    // File paths keep platform separators here, and hashEntries normalizes them.
                    // Only directories are checked against the skip set.
                    if (file.isDirectory()) pending.push(file); else paths.add(basePath.relativize(file.toPath()).toString());
                }
            }
        }
        // The cast requires getNames to return an ArrayList. Hashing starts only once the full
        // path list is known.
        paths.trimToSize(); ((ArrayList<String>) bundle.getNames()).trimToSize(); hashEntries(basePath, paths, bundle.getEntries());
        return bundle;
    }
    /**
     * Allocates a fresh 8 KiB buffer for a single call.
     */
    public static String hashFile(@NonNull final File file) throws IOException {
        if (file == null) throw new NullPointerException(decodeLiteral2());
        return hashFile(file, new byte[8192]);
    }
    /**
     * The buffer is caller-owned scratch that gets overwritten, so one buffer must not serve two
     * concurrent calls.
     */
    public static String hashFile(@NonNull final File file, final byte @NonNull [] buffer) throws IOException {
        if (file == null) throw new NullPointerException(decodeLiteral2());
        if (buffer == null) throw new NullPointerException(decodeLiteral1());
        final MessageDigest digest; try {
            // A new digest is created per call because MessageDigest instances are not
            // thread-safe. A missing algorithm becomes an unchecked exception.
            digest = MessageDigest.getInstance(decodeLiteral11());
        } catch (NoSuchAlgorithmException exception) {
            throw new RuntimeException(exception);
        }
        try (InputStream stream = Files.newInputStream(file.toPath())) {
            // Only the first read bytes go into the digest, since the last chunk may be partial.
            // An empty file hits -1 at once and yields the digest of zero bytes.
            for (int read; (read = stream.read(buffer)) != -1; digest.update(buffer, 0, read));
        }
        return HexUtils.toHex(digest.digest());
    }
    /**
     * Builds the IllegalArgumentException message by prefixing the argument text.
     */
    private static String joinStrings(String s) {
        return new StringBuilder().append(decodeLiteral13()).append(s).toString();
    }
    /**
     * Each helper decodes its longs with the key, truncates to the stated byte count to drop
     * padding from the last long, and builds the String with the platform default charset.
     */
    private static String decodeLiteral0() {
        final long[] src = { -8533064992623907854L };
        final long key = -8533064569168868719L;
        byte[] dec = decode(src, key);
        final byte[] byteResult = Arrays.copyOf(dec, 5);
        return new String(byteResult, 0, 5);
    }
    private static String decodeLiteral1() {
        final long[] src = { -6887537396578830118L, -6763036410338459687L, -5806667967731375914L, -5177769440217581107L, -3653828511399599660L };
        final long key = -3653828511399588424L;
        byte[] dec = decode(src, key);
        final byte[] byteResult = Arrays.copyOf(dec, 34);
        return new String(byteResult, 0, 34);
    }
    private static String decodeLiteral2() {
        final long[] src = { -1133744420115691612L, -4749278689266348113L, -1127267553686765395L, -4749262146008491104L, -3443203862173039945L };
        final long key = -3443203862180122942L;
        byte[] dec = decode(src, key);
        final byte[] byteResult = Arrays.copyOf(dec, 35);
        return new String(byteResult, 0, 35);
    }
    private static String decodeLiteral3() {
        final long[] src = { 8366315947823558258L, 519131611290694776L };
        final long key = 519131611544296723L;
        byte[] dec = decode(src, key);
        final byte[] byteResult = Arrays.copyOf(dec, 12);
        return new String(byteResult, 0, 12);
    }
    private static String decodeLiteral4() {
        final long[] src = { 278574735584509029L, 1070119714630246761L, 133870381058013566L, 1933966370965863457L, 270667219453932152L, 8049327018062238304L };
        final long key = 8049327018062238220L;
        byte[] dec = decode(src, key);
        final byte[] byteResult = Arrays.copyOf(dec, 41);
        return new String(byteResult, 0, 41);
    }
    private static String decodeLiteral5() {
        final long[] src = { 1863665394974098683L, 6684479740332579040L, 5530796269835897837L, 5804872722816272357L, 4156563956856507386L };
        final long key = 4156673510958295945L;
        byte[] dec = decode(src, key);
        final byte[] byteResult = Arrays.copyOf(dec, 38);
        return new String(byteResult, 0, 38);
    }
    private static String decodeLiteral6() {
        final long[] src = { -6233476437044352575L, -705324460153421865L, -2642684843478667838L };
        final long key = -2642684643408196430L;
        byte[] dec = decode(src, key);
        final byte[] byteResult = Arrays.copyOf(dec, 21);
        return new String(byteResult, 0, 21);
    }
    private static String decodeLiteral8() {
        final long[] src = { -253720579374475257L, -7419478757959891692L };
        final long key = -7419479097060038044L;
        byte[] dec = decode(src, key);
        final byte[] byteResult = Arrays.copyOf(dec, 13);
        return new String(byteResult, 0, 13);
    }
    private static String decodeLiteral9() {
        final long[] src = { -261779751220860177L };
        final long key = -261779749386304125L;
        byte[] dec = decode(src, key);
        final byte[] byteResult = Arrays.copyOf(dec, 4);
        return new String(byteResult, 0, 4);
    }
    private static String decodeLiteral10() {
        final long[] src = { -1696619381177024727L, -1481009640484734597L, -1284253124446817218L, -6884753019172979666L, -9192857787059051726L };
        final long key = -9223366569268539301L;
        byte[] dec = decode(src, key);
        final byte[] byteResult = Arrays.copyOf(dec, 39);
        return new String(byteResult, 0, 39);
    }
    private static String decodeLiteral11() {
        final long[] src = { 8840593780344973674L };
        final long key = 8840593577890029881L;
        byte[] dec = decode(src, key);
        final byte[] byteResult = Arrays.copyOf(dec, 5);
        return new String(byteResult, 0, 5);
    }
    private static String decodeLiteral12() {
        final long[] src = { -4569596008972313378L, -7811267346720057192L, -2337124395435451690L, -7813813587915270248L, -5477317431336009514L };
        final long key = -5477317432877648456L;
        byte[] dec = decode(src, key);
        final byte[] byteResult = Arrays.copyOf(dec, 36);
        return new String(byteResult, 0, 36);
    }
    private static String decodeLiteral13() {
        final long[] src = { -5444836325046442062L, -1838854879306407777L, -7776477021525186174L };
        final long key = -7776477021525194245L;
        byte[] dec = decode(src, key);
        final byte[] byteResult = Arrays.copyOf(dec, 18);
        return new String(byteResult, 0, 18);
    }
    private static String decodeLiteral14() {
        final long[] src = { 759739920082260677L, 7131534723862414809L };
        final long key = 7131534723865489846L;
        byte[] dec = decode(src, key);
        final byte[] byteResult = Arrays.copyOf(dec, 11);
        return new String(byteResult, 0, 11);
    }
    private static String decodeLiteral15() {
        final long[] src = { -2523079450384885448L, -1750763533706754028L, -7648134747587965665L };
        final long key = -7648134747585581958L;
        byte[] dec = decode(src, key);
        final byte[] byteResult = Arrays.copyOf(dec, 19);
        return new String(byteResult, 0, 19);
    }
    /**
     * This helper keeps all eight decoded bytes without truncating.
     */
    private static String decodeLiteral16() {
        final long[] src = { 2483337188717877012L };
        final long key = 5843694765148320354L;
        byte[] dec = decode(src, key);
        return new String(dec);
    }
    // Each long, XORed with the key, yields eight bytes, lowest byte first.
    private static byte[] decode(long[] tokens, final long key) {
        // Eight output bytes per input long.
        byte[] res = new byte[tokens.length * 8];
        for (int i = 0; i < tokens.length; i++) {
            for (int j = 0; j < 8; j++) {
                // For j = 1 the shift by 8 and the mask select bits 8 to 15. The arithmetic shift
                // sign-extends, but the 0xFF mask discards those bits.
                res[i * 8 + j] = (byte)((tokens[i] ^ key) >> (j * 8) & 0xFF);
            }
        }
        return res;
    }
}
