package app.core;

import java.io.IOException;

/**
 * Runs an action again after a delay while it fails with an {@link IOException}.
 */
public final class RetryExecutor {
    private RetryExecutor() {}

    /**
     * Runs the action at least once and at most {@code attempts} times, sleeping
     * {@code delayMillis} between attempts. The last IOException is rethrown; an interrupt during
     * the delay ends the retries with the IOException just caught.
     */
    public static <T> T retry(IoSupplier<T> action, int attempts, long delayMillis) throws IOException {
        // Counts from 1, so attempts of 0 or less still run the action once and rethrow its first
        // failure. Attempts 3, delay 500 gives up to 3 calls and 2 sleeps.
        for (int attempt = 1; ; attempt++) {
            try {
                return action.get();
            } catch(IOException e) {
                if (attempt >= attempts) {
                    throw e;
                }
                try {
                    Thread.sleep(delayMillis);
                } catch(InterruptedException interrupted) {
                    // Restores the interrupt flag, which sleep cleared, so the caller can still
                    // see it.
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }
}
