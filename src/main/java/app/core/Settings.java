/*
 * Mutable bag of run options: flags for paused, running, active, dirty, enabled and verbose, a
 * Filter target, and numeric limit, buffer size and depth. Setters store values without
 * validation, so zero or negative numbers are kept as they are.
 */
package app.core;

public class Settings {
    private boolean paused;
    private boolean running;
    private boolean active;
    private boolean dirty;
    private boolean enabled;
    private Filter target;
    private int limit;
    private int bufferSize;
    private boolean verbose = true;
    private int depth = 50;

    /**
     * The only setter that returns this, so it can be chained.
     */
    public Settings setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public final int getLimit() {
        return this.limit;
    }

    public Filter getTarget() {
        return this.target;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public final boolean isRunning() {
        return this.running;
    }

    public final boolean isActive() {
        return this.active;
    }

    public void setTarget(Filter target) {
        this.target = target;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /**
     * Defaults: running true, limit 50, buffer size 3072 * 1024 = 3,145,728, dirty false, and a
     * RejectAllFilter target. Verbose true and depth 50 come from field initializers; paused,
     * active and enabled stay false.
     */
    public Settings() {
        this.running = true;
        this.limit = 50;
        this.bufferSize = 3072 * 1024;
        this.dirty = false;
        this.target = new RejectAllFilter();
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public final boolean isPaused() {
        return this.paused;
    }

    /**
     * Any int is accepted, including zero or negative values.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public final int getDepth() {
        return this.depth;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final int getBufferSize() {
        return this.bufferSize;
    }

    public final boolean isVerbose() {
        return this.verbose;
    }
}
