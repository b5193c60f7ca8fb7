package app.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirectoryScannerTest {

	@Test
	void scansNamesAndHashes(@TempDir Path dir) throws IOException {
		Files.createDirectories(dir.resolve("sub/deep"));
		// An empty directory must still be listed among the names even though it holds no files.
		Files.createDirectories(dir.resolve("empty"));
		Files.writeString(dir.resolve("sub/deep/one.txt"), "same");
		Files.writeString(dir.resolve("two.txt"), "same");
		Files.writeString(dir.resolve("three.txt"), "other text");

		SettingsBundle bundle = DirectoryScanner.scanDirectory(dir.toFile());

		// Names are relative to the scanned root and use forward slashes. The root itself is not
		// listed.
		assertEquals(Set.of("sub", "sub/deep", "empty"), Set.copyOf(bundle.getNames()));
		Map<String, FileEntry> entries = bundle.getEntries();
		assertEquals(Set.of("sub/deep/one.txt", "two.txt", "three.txt"), entries.keySet());
		FileEntry one = entries.get("sub/deep/one.txt");
		assertEquals("sub/deep/one.txt", one.path());
		// The size is a byte count: "same" is 4 bytes.
		assertEquals(4, one.size());
		// The hash depends only on content: the same text at different paths gives equal hashes.
		assertEquals(one.hash(), entries.get("two.txt").hash());
		assertNotEquals(one.hash(), entries.get("three.txt").hash());
		assertTrue(one.hash().matches("[0-9a-f]+"));
	}

	@Test
	void refusesAFile(@TempDir Path dir) throws IOException {
		File file = Files.writeString(dir.resolve("f.txt"), "x").toFile();
		assertThrows(IllegalArgumentException.class, () -> DirectoryScanner.scanDirectory(file));
		// A path that does not exist is refused in the same way as a plain file.
		assertThrows(IllegalArgumentException.class, () -> DirectoryScanner.scanDirectory(new File(file, "missing")));
	}
}
