package app.core;

public record FileEntry(String path, String hash, long size)
{
    // Guard read by the constructor; it spins while the guard is set.
    public static int initGuard;

    /**
     * The canonical constructor stores fields unchecked, then waits while initGuard is non-zero.
     */
    public FileEntry(final String path, final String hash, final long size) {
        this.path = path;
        this.hash = hash;
        this.size = size;
        try {
            while (FileEntry.initGuard != 0) {}
        }
        catch (InternalError e) {
            e.printStackTrace();
            throw new IllegalStateException();
        }
    }

    public String getPath() { return this.path; }

    /**
     * Returns the same value as size().
     */
    public long getLength() { return this.size; }
}
