/*
 * Reads version details from a properties resource on the classpath once, during class
 * initialization, and keeps them in the single INSTANCE: three integer components, a prerelease
 * flag and a timestamp with a zero-offset-aware offset. The static block builds timestampFormatter
 * before it constructs INSTANCE, because the constructor parses with it. Every key, separator,
 * path and message text comes from packed long values run through decodeBytes at each call and cut
 * to a fixed length. versionNumber and toString turn the stored fields back into text.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.Arrays;
import java.util.Properties;

import lombok.Getter;
import lombok.NonNull;

/**
 * At class level Lombok makes getters for the non-static fields only, so INSTANCE and
 * timestampFormatter get none.
 */
@Getter
public final class SettingsHolder {
    /**
     * If the resource is missing or unreadable, class initialization fails and any later use of
     * the class throws NoClassDefFoundError.
     */
    public static final SettingsHolder INSTANCE;

    private final int major, minor, patch;
    private final boolean prerelease;
    private final OffsetDateTime timestamp;
    private static final DateTimeFormatter timestampFormatter;

    static {
        // Case-insensitive parsing lets letters in the date-time and offset text match in either
        // case.
        final var builder = new DateTimeFormatterBuilder().parseCaseInsensitive();
        builder.append(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        // offsetPattern() is the offset pattern and zeroOffsetText() is the text that stands for a
        // zero offset.
        builder.appendOffset(offsetPattern(), zeroOffsetText());
        timestampFormatter = builder.toFormatter();
        // getResourceAsStream returns null rather than throwing when nothing is found, hence the
        // explicit check.
        final var resource = SettingsHolder.class.getResourceAsStream(resourcePath());
        if(resource == null) throw new RuntimeException(resourceMissingMessage());
        // try-with-resources on an existing variable closes the stream once the constructor has
        // read it; an IOException from loading or closing is rethrown unchecked.
        try (resource) {
            INSTANCE = new SettingsHolder(resource);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    private static String offsetPattern() {
        // decodeBytes gives 8 bytes per chunk; copyOf keeps the first 5, and new String uses the
        // platform default charset.
        final byte[] decoded = Arrays.copyOf(decodeBytes(new long[] { -7586286881990739575L }, -7586286998269972062L), 5);
        return new String(decoded, 0, 5);
    }


    private static String versionSeparator() {
        final byte[] decoded = Arrays.copyOf(decodeBytes(new long[] { 7408500873687786901L }, 7408500873687786939L), 1);
        return new String(decoded, 0, 1);
    }

    private static String prereleaseLabel() {
        final byte[] decoded = Arrays.copyOf(decodeBytes(new long[] { 7123875917767351469L }, 7123875501350780544L), 5);
        return new String(decoded, 0, 5);
    }

    private static String emptyString() {
        return new String();
    }

    private static String patchKey() {
        final byte[] decoded = Arrays.copyOf(decodeBytes(new long[] { -2624777828406645427L }, -2624778223872288721L), 5);
        return new String(decoded, 0, 5);
    }

    private static String resourcePath() {
        final byte[] decoded = Arrays.copyOf(decodeBytes(new long[] { -6972301918319526889L, -3156628203476779702L, -7844855675849792952L, -408407860646829219L }, -408407860646817736L), 26);
        return new String(decoded, 0, 26);
    }

    private static String openingSeparator() {
        final byte[] decoded = Arrays.copyOf(decodeBytes(new long[] { -7769668672062507823L }, -7769668672062513935L), 2);
        return new String(decoded, 0, 2);
    }

    private static String zeroOffsetText() {
        final byte[] decoded = Arrays.copyOf(decodeBytes(new long[] { 4843759564942806818L }, 4843759564942806904L), 1);
        return new String(decoded, 0, 1);
    }

    private static String minorKey() {
        final byte[] decoded = Arrays.copyOf(decodeBytes(new long[] { -6954654135355744438L }, -6954654470856427993L), 5);
        return new String(decoded, 0, 5);
    }


    private static String streamRequiredMessage() {
        // Five chunks yield 40 bytes, of which the first 33 are kept.
        final byte[] decoded = Arrays.copyOf(decodeBytes(new long[] { 7494455836663051031L, 7423033566992430604L, 8939267025318081363L, 7285110828656639242L, 679066709793381650L }, 679066709793381758L), 33);
        return new String(decoded, 0, 33);
    }


    private static String closingSeparator() {
        final byte[] decoded = Arrays.copyOf(decodeBytes(new long[] { -3518160354976834060L }, -3518160354976834083L), 1);
        return new String(decoded, 0, 1);
    }

    private static String resourceMissingMessage() {
        final byte[] decoded = Arrays.copyOf(decodeBytes(new long[] { -6776058274141241071L, -1663359961528860624L, -6418534472297086663L, -3997533441727519617L }, -3997533440884380065L), 28);
        return new String(decoded, 0, 28);
    }

    private static String majorKey() {
        final byte[] decoded = Arrays.copyOf(decodeBytes(new long[] { 5975871528603890386L }, 5975871037448147903L), 5);
        return new String(decoded, 0, 5);
    }

    private static String timestampKey() {
        final byte[] decoded = Arrays.copyOf(decodeBytes(new long[] { 3463081729759323883L }, 3463081730373011343L), 4);
        return new String(decoded, 0, 4);
    }


    // XORs every chunk with the key and unpacks it into 8 little-endian bytes.
    private static byte[] decodeBytes(long[] chunks, long key) {
        // An empty chunk array gives an empty byte array.
        final byte[] out = new byte[chunks.length * 8];
        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < 8; j++) {
                // The cast keeps only the low 8 bits, so sign extension from >> never reaches the
                // output; with chunk 0x0102 and key 0, bytes 0 and 1 are 0x02 and 0x01, the rest
                // 0.
                out[i * 8 + j] = (byte) ((chunks[i] ^ key) >> (j * 8));
            }
        }
        return out;
    }

    public SettingsHolder(final @NonNull InputStream inputStream) throws IOException {
        if(inputStream == null) {
            throw new NullPointerException(streamRequiredMessage());
        }

        final var properties = new Properties();
        // Properties.load reads the stream as ISO-8859-1 key=value lines.
        properties.load(inputStream);

        // getProperty returns null for an absent key, and parseInt then throws
        // NumberFormatException, so every integer key must be present and numeric.
        major = Integer.parseInt(properties.getProperty(majorKey()));
        minor = Integer.parseInt(properties.getProperty(minorKey()));
        patch = Integer.parseInt(properties.getProperty(patchKey()));
        // A missing value, or anything but "true" in any case, gives false.
        prerelease = Boolean.parseBoolean(properties.getProperty(prereleaseKey()));
        // A missing timestamp throws NullPointerException and malformed text throws
        // DateTimeParseException.
        timestamp = OffsetDateTime.parse(properties.getProperty(timestampKey()), timestampFormatter);
    }

    /**
     * With major 1, minor 2, patch 3 and no prerelease, the result is 1, separator, 2, separator,
     * 3 and an empty suffix.
     */
    public String versionNumber() {
        String label;
        if(prerelease) {
            label = prereleaseLabel();
        } else {
            label = emptyString();
        }
        return formatVersion(major, minor, patch, label);
    }

    @Override
    public String toString() {
        // String.valueOf uses OffsetDateTime's own ISO text, not timestampFormatter, so the output
        // need not match the resource's format.
        return joinParts(versionNumber(), String.valueOf(timestamp));
    }

    private static String formatVersion(
            final int major,
            final int minor,
            final int patch,
            final String suffix
    ) {
        final var sb = new StringBuilder();
        sb.append(major);
        sb.append(versionSeparator());
        sb.append(minor);
        sb.append(versionSeparator());
        sb.append(patch);
        sb.append(suffix);
        return sb.toString();
    }

    private static String prereleaseKey() {
        final byte[] decoded = Arrays.copyOf(decodeBytes(new long[] { 4428816447697380914L }, 4428816448246022992L), 4);
        return new String(decoded, 0, 4);
    }

    /**
     * The timestamp sits between openingSeparator() and closingSeparator(), right after the
     * version.
     */
    private static String joinParts(
            final String version,
            final String timestamp
    ) {
        final StringBuilder sb = new StringBuilder();
        sb.append(version);
        sb.append(openingSeparator());
        sb.append(timestamp);
        sb.append(closingSeparator());
        return sb.toString();
    }
}
