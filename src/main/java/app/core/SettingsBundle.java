package app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

/**
 * A directory manifest as DirectoryScanner.scanDirectory fills it: the relative paths of the
 * subdirectories, and an entry for each file keyed by its relative path.
 */
@Getter
public class SettingsBundle {
    /**
     * Subdirectories in the order they were added; entries is a HashMap with no order.
     */
    private final List<String> names = new ArrayList<>();
    private final Map<String, FileEntry> entries = new HashMap<>();
}
