package app.core;

import java.io.InputStream;
import java.util.Random;

/**
 * An endless stream of key bytes from a seed; two streams of the same seed give the same bytes.
 */
public class RandomByteStream extends InputStream {
    private final Random random;

    /**
     * java.util.Random gives the same sequence for the same seed.
     */
    public RandomByteStream(long seed) {
        this.random = new Random(seed);
    }

    @Override
    public int read() {
        // Always 0 to 255, never -1, so the stream never ends.
        return random.nextInt(256);
    }
}
