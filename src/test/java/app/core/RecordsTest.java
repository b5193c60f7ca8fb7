package app.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class RecordsTest {

    /** The config key a class reads, taken from its own private method so the test never spells it. */
    private static String key(Class<?> type, String method) throws ReflectiveOperationException {
        // The key methods are static and take no arguments, hence invoke(null).
        Method m = type.getDeclaredMethod(method);
        m.setAccessible(true);
        return (String) m.invoke(null);
    }

    private static AccessEntry entry(String action, String os, boolean skipped) throws ReflectiveOperationException {
        Map<String, Object> data = new HashMap<>();
        data.put(key(AccessEntry.class, "decodeText6"), action);
        if (os != null) {
            // An OS condition is a nested map with a "name" entry.
            data.put(key(AccessEntry.class, "decodeText2"), Map.of("name", os));
        }
        if (skipped) {
            data.put(key(AccessEntry.class, "decodeTextRaw"), true);
        }
        return new AccessEntry(new ConfigNode("", data));
    }

    private static ArtifactRef artifact(String coordinates) throws ReflectiveOperationException {
        String json = "{\"" + key(ArtifactRef.class, "coordinatesKey") + "\": \"" + coordinates + "\", \""
                + key(ArtifactRef.class, "dependenciesKey") + "\": [{\"" + key(AccessEntry.class, "decodeText6")
                + "\": \"allow\"}]}";
        return new ArtifactRef(DataFormats.jsonCodec.readMap(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    void artifactRefReadFromJsonGivesItsCoordinatesPathAndDependencies() throws ReflectiveOperationException {
        ArtifactRef ref = artifact("org.example:lib:1.0");
        assertEquals(List.of("org.example", "lib", "1.0"), List.of(ref.getGroup(), ref.getName(), ref.getVersion()));
        // The group's dots become directories, followed by the name and version directories and a
        // file starting with the name.
        assertTrue(ref.getLocalPath().startsWith(String.join(File.separator, "org", "example", "lib", "1.0", "lib")));
        assertEquals(List.of(Action.ALLOW), ref.getDependencies().stream().map(AccessEntry::getAction).toList());
        assertTrue(ref.hasDependencies());
        // Coordinates need three colon-separated parts.
        assertThrows(IllegalArgumentException.class, () -> artifact("org.example:lib"));
    }

    @Test
    void allAllowedLetsTheLastApplicableEntryDecide() throws ReflectiveOperationException {
        String here = System.getProperty("os.name");
        // An empty list allows.
        assertTrue(AccessEntry.allAllowed(List.of()));
        // Where both entries apply, the later one wins.
        assertFalse(AccessEntry.allAllowed(List.of(entry("allow", null, false), entry("deny", null, false))));
        assertTrue(AccessEntry.allAllowed(List.of(entry("deny", null, false), entry("allow", null, false))));
        // An entry for an OS other than the current one does not apply.
        assertTrue(AccessEntry.allAllowed(List.of(entry("allow", null, false), entry("deny", "no-such-os", false))));
        assertFalse(AccessEntry.allAllowed(List.of(entry("allow", null, false), entry("deny", here, false))));
        // An entry flagged as skipped is ignored.
        assertTrue(AccessEntry.allAllowed(List.of(entry("allow", null, false), entry("deny", null, true))));
        // If no entry applies, the result is deny.
        assertFalse(AccessEntry.allAllowed(List.of(entry("allow", "no-such-os", false))));
        // An unknown action is rejected when the entry is built.
        assertThrows(IllegalArgumentException.class, () -> entry("maybe", null, false));
    }

    @Test
    void authTokenRoundTripsThroughItsSessionAndExpiresAfterADay() {
        long now = System.currentTimeMillis();
        AuthToken token = new AuthToken("owner", "player", "s3cret", now);
        // A token rebuilt from its session equals the original.
        assertEquals(token, new AuthToken(token.toSession()));
        assertFalse(token.isExpired());
        // 25 hours is more than a day, so the token counts as expired.
        assertTrue(new AuthToken("owner", "player", "s3cret", now - TimeUnit.HOURS.toMillis(25)).isExpired());
    }

    @Test
    void resultGivesItsValueOrThrowsItsException() throws IOException {
        assertEquals("body", new Result<>(Map.of(), DataNode.of(), "body").getOrThrow());
        IOException failure = new IOException("gone");
        Result<String> failed = new Result<>(Map.of("a", "b"), failure);
        // The stored exception instance is rethrown, not wrapped.
        assertSame(failure, assertThrows(IOException.class, failed::getOrThrow));
    }
}
