package app.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.NonNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Getter
public final class ArtifactRef {

    /**
     * The raw coordinates of the artifact as read from the configuration node.
     */
    private final String coordinates;

    private final String group;
    private final String name;
    private final String version;

    private final StringListHolder collectionPath;

    private final OwnerRef owner;

    private final List<AccessEntry> dependencies = new ArrayList<>();

    private static final Logger log = LogManager.getLogger(ArtifactRef.class);

    /**
     * Reads the artifact from the given configuration node.
     *
     * <p> The raw coordinates must split into exactly three parts:
     * group, name and version.
     *
     * @throws IllegalArgumentException if the coordinates do not consist of three parts
     */
    public ArtifactRef(@NonNull ConfigNode node) {
        // A null node fails here with a message, before any field is read.
        if (node == null) {
            throw new NullPointerException(nodeNullMessage());
        }

        // A value that is not a String fails here with ClassCastException.
        coordinates = node.strings().get(coordinatesKey());

        // split treats the separator as a regular expression and drops trailing empty strings. A
        // trailing separator still yields three parts, but a leading or doubled separator adds an
        // empty part and fails the check below.
        var parts = coordinates.split(coordinateSeparator());

        // The raw coordinates become the exception message, so the rejected input reaches the
        // caller.
        if (parts.length != 3) {
            throw new IllegalArgumentException(coordinates);
        }

        this.group = parts[0];
        this.name = parts[1];
        this.version = parts[2];

        // Without this key the list stays empty, never null. An entry that fails to build aborts
        // the whole constructor.
        if (node.has(dependenciesKey())) {
            List<ConfigNode> list = node.listsOf(ConfigNode.class).get(dependenciesKey());

            list.stream().map(AccessEntry::new).forEach(dependencies::add);
        }

        // Absent sections leave collectionPath and owner null. toString, equals and hashCode all
        // accept null for these fields.
        this.collectionPath = node.has(collectionPathKey())
                ? new StringListHolder((ConfigNode) node.children().get(collectionPathKey()))
                : null;

        this.owner = node.has(ownerKey()) ? new OwnerRef(node.children().get(ownerKey())) : null;
    }

    /**
     * Builds a relative path from the group directories, the name and the version,
     * followed by the name and version joined with a delimiter and a fixed suffix.
     *
     * @return A relative file path using system-specific separators.
     *
     * @see #toFilePath()
     */
    public String getLocalPath() {
        // For group "org.example", name "lib" and version "1.0" on a system using '/', this gives
        // "org/example/lib/1.0/lib". The delimiter, "1.0" and the suffix follow.
        return buildPathThree(toFilePath(), this.name, this.version);
    }

    /**
     * Like {@link #getLocalPath()}, but appends the given part after the version,
     * separated by the same delimiter, before the fixed suffix.
     *
     * @param parts The part to be appended after the version.
     * @return A relative file path using system-specific separators.
     */
    public String joinParts(@NonNull String parts) {
        if (parts == null) {
            throw new NullPointerException(partNullMessage());
        }
        // The extra part goes after the version and before the suffix, with the same delimiter.
        // For example: ".../lib/1.0/lib", delimiter, "1.0", delimiter, part, suffix.
        return buildPathFour(toFilePath(), name, version, parts);
    }

    /**
     * Converts the group, name and version into a directory path. The dots of the
     * group become system-specific separators, and every segment, including the
     * last one, is followed by a separator.
     *
     * @return The directory path of the artifact.
     */
    private String toFilePath() {
        var sep = File.separatorChar;
        // Only the dots in the group become directories; name and version are used as they are.
        // Every segment ends with a separator, so callers can append the file name directly.
        return joinPathSegments(group.replace('.', sep), sep, name, sep, version, sep);
    }

    public boolean hasDependencies() {
        return AccessEntry.allAllowed(dependencies);
    }

    // XORs each value with the key and lays the result out as little-endian bytes.
    private static byte[] unmask(long[] parts, long key) {
        var bytes = new byte[parts.length * 8];
        int i = 0;

        while (i < parts.length) {
            for (int j = 0; j < 8; j++) {
                // The arithmetic shift copies the sign bit, but masking with 0xFF keeps only the
                // low byte, so negative values unpack correctly. Byte j comes from bits 8j to
                // 8j+7.
                bytes[i * 8 + j] = (byte) (((parts[i] ^ key) >> (j * 8)) & 0xFF);
            }

            i++;
        }

        return bytes;
    }

    /**
     * These helpers rebuild their text on every call. copyOf keeps only the leading bytes: here
     * six values give 48 bytes, and the first 41 become the message. The bytes are read with the
     * platform default charset.
     */
    private static String partNullMessage() {
        var part = new long[6];

        part[0] = -8975653912361820231L;
        part[1] = -8396016671406095937L;
        part[2] = -8901060093243549528L;
        part[3] = -6956835137006854665L;
        part[4] = -8763137354302205010L;
        part[5] = -1578939236915776586L;
        return new String(Arrays.copyOf(unmask(part, -1578939236915776550L), 41));
    }

    private static String collectionPathKey() {
        var part = new long[1];

        part[0] = -921733566919327744L;

        return new String(Arrays.copyOf(unmask(part, -918387612139636635L), 7));
    }

    private static String coordinateSeparator() {
        var part = new long[1];

        part[0] = -6741227606808944245L;
        return new String(Arrays.copyOf(unmask(part, -6741227606808944207L), 1));
    }

    private static String ownerLabel() {
        var part = new long[2];

        part[0] = -954746604442563914L;
        part[1] = -7514706288696174615L;

        return new String(Arrays.copyOf(unmask(part, -7514706288696169830L), 10));
    }

    private static String nameLabel() {
        var part = new long[2];

        part[0] = -4970608888437682200L;
        part[1] = -2710409440802530393L;

        return new String(Arrays.copyOf(unmask(part, -2710409440801787964L), 11));
    }

    private static String collectionPathLabel() {
        var part = new long[2];

        part[0] = 1045741721942599231L;
        part[1] = 7917973533803985767L;

        return new String(Arrays.copyOf(unmask(part, 7917973533803972115L), 10));
    }

    private static String versionLabel() {
        var part = new long[2];

        part[0] = 9025651299670475207L;
        part[1] = 1308574396911246469L;

        return new String(Arrays.copyOf(unmask(part, 1308574396911247851L), 10));
    }

    private static String groupLabel() {
        var part = new long[3];

        part[0] = 5688143742998403973L;
        part[1] = 6482451803727899600L;
        part[2] = 4364316769438661524L;

        return new String(Arrays.copyOf(unmask(part, 4364316769438661545L), 17));
    }

    private static String ownerKey() {
        var part = new long[1];

        part[0] = -3743026917507374693L;
        return new String(Arrays.copyOf(unmask(part, -3711672323077897995L), 7));
    }

    private static String dependenciesLabel() {
        var part = new long[1];

        part[0] = -5840571874946874942L;

        // No copyOf here, so all 8 unpacked bytes become the label.
        return new String(unmask(part, -7817831415825456658L));
    }

    private static String toStringSuffix() {
        var part = new long[1];

        part[0] = -9108748196736656755L;
        return new String(Arrays.copyOf(unmask(part, -9108748196736656732L), 1));
    }

    private static String dependenciesKey() {
        var part = new long[1];

        part[0] = -496626009879763248L;
        return new String(Arrays.copyOf(unmask(part, -496626084561169502L), 5));
    }

    private static String partDelimiter() {
        var part = new long[1];

        part[0] = -6819646037023730166L;
        return new String(Arrays.copyOf(unmask(part, -6819646037023730137L), 1));
    }

    private static String pathSuffix() {
        var part = new long[1];

        part[0] = -7674449768114700077L;
        return new String(Arrays.copyOf(unmask(part, -7674449768355943683L), 4));
    }

    private static String toStringPrefix() {
        var part = new long[2];

        part[0] = 2702651937456356715L;
        part[1] = 1006780750841017673L;

        return new String(Arrays.copyOf(unmask(part, 1006781013327156263L), 13));
    }

    private static String nodeNullMessage() {
        var part = new long[5];

        part[0] = 8983137380895970983L;
        part[1] = 3673123786423223456L;
        part[2] = 8986236582047796130L;
        part[3] = 3673135828320473263L;
        part[4] = 6690637080945838520L;

        return new String(Arrays.copyOf(unmask(part, 6690637080943994317L), 35));
    }

    private static String coordinatesKey() {
        var part = new long[1];

        part[0] = 5850201856861463032L;
        return new String(Arrays.copyOf(unmask(part, 5850201856279806102L), 4));
    }

    @Override
    public String toString() {
        // String.valueOf prints absent fields as "null" instead of throwing.
        return buildToString(
                getCoordinates(),
                getGroup(), getName(), getVersion(),
                String.valueOf(getDependencies()),
                String.valueOf(getCollectionPath()),
                String.valueOf(getOwner()));
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        // The pattern match also rejects null. All seven fields take part, including the raw
        // coordinates, and the dependency lists must match in order.
        if (!(o instanceof ArtifactRef other)) return false;
        final Object this$coordinates = this.getCoordinates();
        final Object other$coordinates = other.getCoordinates();
        if (this$coordinates == null ? other$coordinates != null : !this$coordinates.equals(other$coordinates))
            return false;
        final Object this$group = this.getGroup();
        final Object other$group = other.getGroup();
        if (this$group == null ? other$group != null : !this$group.equals(other$group)) return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$version = this.getVersion();
        final Object other$version = other.getVersion();
        if (this$version == null ? other$version != null : !this$version.equals(other$version)) return false;
        final Object this$dependencies = this.getDependencies();
        final Object other$dependencies = other.getDependencies();
        if (this$dependencies == null ? other$dependencies != null : !this$dependencies.equals(other$dependencies))
            return false;
        final Object this$collectionPath = this.getCollectionPath();
        final Object other$collectionPath = other.getCollectionPath();
        if (this$collectionPath == null ? other$collectionPath != null : !this$collectionPath.equals(other$collectionPath)) return false;
        final Object this$owner = this.getOwner();
        final Object other$owner = other.getOwner();
        if (this$owner == null ? other$owner != null : !this$owner.equals(other$owner)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the same fields as equals, with 43 for null and 59 as the multiplier, so equal
        // objects hash alike. The getter hands out the list itself, so the list must not change
        // while the object is held in a hash-based collection.
        final int PRIME = 59;
        int result = 1;
        final Object $coordinates = this.getCoordinates();
        result = result * PRIME + ($coordinates == null ? 43 : $coordinates.hashCode());
        final Object $group = this.getGroup();
        result = result * PRIME + ($group == null ? 43 : $group.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $version = this.getVersion();
        result = result * PRIME + ($version == null ? 43 : $version.hashCode());
        final Object $dependencies = this.getDependencies();
        result = result * PRIME + ($dependencies == null ? 43 : $dependencies.hashCode());
        final Object $collectionPath = this.getCollectionPath();
        result = result * PRIME + ($collectionPath == null ? 43 : $collectionPath.hashCode());
        final Object $owner = this.getOwner();
        result = result * PRIME + ($owner == null ? 43 : $owner.hashCode());
        return result;
    }

    /**
     * Joins the given strings, each followed by its character.
     *
     * @return The joined path.
     */
    private static String joinPathSegments(String a, char ca, String b, char cb, String c, char cc) {
        // Each char is appended as a character, not as a number, because the left side is already
        // a String.
        return a + ca + b + cb + c + cc;
    }

    /**
     * Joins the given strings, separating the last three by a delimiter
     * and appending a fixed suffix.
     *
     * @return The joined path.
     */
    private static String buildPathFour(String a, String b, String c, String d) {
        return new StringBuilder()
                .append(a).append(b)
                .append(partDelimiter()).append(c)
                .append(partDelimiter()).append(d)
                .append(pathSuffix())
                .toString();
    }

    /**
     * Joins the given strings, separating the last two by a delimiter
     * and appending a fixed suffix.
     *
     * @return The joined path.
     */
    private static String buildPathThree(String a, String b, String c) {
        return new StringBuilder()
                .append(a).append(b)
                .append(partDelimiter()).append(c)
                .append(pathSuffix())
                .toString();
    }

    /**
     * Builds the text of {@link #toString()}, putting a label before each value.
     *
     * @return The text representation of the given values.
     */
    private static String buildToString(String a, String b, String c, String d, String e, String f, String g) {
        return new StringBuilder()
                .append(toStringPrefix()).append(a)
                .append(groupLabel()).append(b)
                .append(nameLabel()).append(c)
                .append(versionLabel()).append(d)
                .append(dependenciesLabel()).append(e)
                .append(collectionPathLabel()).append(f)
                .append(ownerLabel()).append(g)
                .append(toStringSuffix())
                .toString();
    }
}
