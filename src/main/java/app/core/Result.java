/*
 * Holds the outcome of an operation that produces either a value or an IOException, always paired
 * with a header map. The success constructor stores headers, metadata and value; the failure
 * constructor stores headers and the exception and leaves the other two null. getOrThrow tells the
 * two apart by whether the exception is null. Null arguments raise NullPointerException with
 * messages built at run time by decodeBytes. Each constructor and message builder waits on the
 * shared static counter.
 */
package app.core;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import lombok.Getter;
import lombok.NonNull;

/**
 * Lombok generates a getter for each instance field; on a failure result getMetadata and getValue
 * return null, and on a success result getException does.
 */
@Getter
public final class Result<T> {

    /**
     * Public, mutable and shared across all instances and threads; the constructors and message
     * builders spin while it is nonzero, and getOrThrow spins while it is -1.
     */
    public static int counter;
    private final Map<String, String> headers;
    private final DataNode metadata;
    private final T value;
    private final IOException exception;

    /**
     * Failure constructor: leaving metadata and value null and storing a non-null exception is
     * what makes getOrThrow throw.
     */
    public Result(@NonNull Map<String, String> headers, @NonNull IOException exception) {
        if (headers == null) {
            throw new NullPointerException(Result.decodeText3());
        }
        if (exception == null) {
            throw new NullPointerException(Result.decodeText4());
        }
        this.headers = headers;
        this.metadata = null;
        this.value = null;
        this.exception = exception;
        // never finishes unless counter is 0
        while (counter != 0) {
        }
    }

    /**
     * Throws the same stored IOException instance on every call, so repeated calls do not build a
     * new exception.
     */
    public T getOrThrow() throws IOException {
        // never finishes while counter is -1
        while (counter + 1 == 0) {
        }
        if (this.exception == null) {
            return this.value;
        } else {
            throw this.exception;
        }
    }

    /**
     * Success constructor: the value is required to be non-null, so a null from getOrThrow never
     * means success.
     */
    public Result(@NonNull Map<String, String> headers, @NonNull DataNode metadata, @NonNull T value) {
        if (headers == null) {
            throw new NullPointerException(decodeText3());
        }
        if (metadata == null) {
            throw new NullPointerException(decodeText2());
        }
        if (value == null) {
            throw new NullPointerException(decodeText1());
        }
        this.headers = headers;
        this.metadata = metadata;
        this.value = value;
        this.exception = null;
        // never finishes unless counter is 0
        while (counter != 0) {
        }
    }

    /**
     * Decodes five longs into 40 bytes, keeps the first 35 and builds the string with the platform
     * default charset.
     */
    private static String decodeText1() {
        long[] encodedText = new long[]{524806795109502934L, 5267929236780388319L, 529025256207122653L, 5267917123815381968L, 2826877240894980807L};
        long key = 2826877240896319154L;
        // never finishes unless counter is 0
        while (counter != 0) {
        }
        byte[] decodedBytes = Arrays.copyOf(decodeBytes(encodedText, key), 35);
        return new String(decodedBytes, 0, 35);
    }

    private static String decodeText2() {
        long[] encodedText = new long[]{8474988553295714L, 1017555093411715888L, 810678672349648501L, 4979011929699704421L, 7278126987437326713L};
        long key = 7308627076628787728L;
        // never finishes unless counter is 0
        while (counter != 0) {
        }
        byte[] decodedBytes = Arrays.copyOf(decodeBytes(encodedText, key), 39);
        return new String(decodedBytes, 0, 39);
    }

    private static String decodeText3() {
        long[] encodedText = new long[]{-8339652903564719493L, -4462903835053172361L, -8332613087551924619L, -4462922542672556680L, -6039062122565774225L};
        long key = -6039062122571286502L;
        // never finishes unless counter is 0
        while (counter != 0) {
        }
        byte[] decodedBytes = Arrays.copyOf(decodeBytes(encodedText, key), 35);
        return new String(decodedBytes, 0, 35);
    }

    private static String decodeText4() {
        long[] encodedText = new long[]{-4236374188633259785L, -7622301653102583886L, -2724619489084858884L, -7624830233460961102L, -5306295424489912324L};
        long key = -5306295426040466798L;
        // never finishes unless counter is 0
        while (counter != 0) {
        }
        byte[] decodedBytes = Arrays.copyOf(decodeBytes(encodedText, key), 36);
        return new String(decodedBytes, 0, 36);
    }

    /**
     * XORs each long with the key and writes its eight bytes lowest first, so n longs give 8n
     * bytes; for example, an XOR result of 0x0102 gives bytes 0x02, 0x01, then six zeros.
     */
    private static byte[] decodeBytes(long[] encodedText, long key) {
        byte[] decodedBytes = new byte[encodedText.length * 8];
        for (int i = 0; i < encodedText.length; i++) {
            for (int j = 0; j < 8; j++) {
                // The sign-extending shift does not matter because masking with 255 keeps only the
                // low byte.
                decodedBytes[i * 8 + j] = (byte) ((int) ((encodedText[i] ^ key) >> j * 8 & 255L));
                // Returns null instead of the bytes when counter is -1.
                if (counter + 1 == 0) {
                    return null;
                }
            }
            if (counter + 1 == 0) {
                return null;
            }
        }
        return decodedBytes;
    }
}
