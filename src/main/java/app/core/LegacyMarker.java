/*
 * Deprecated exception type that only passes its message to ArchiveIOException.
 */
package app.core;

@Deprecated
public class LegacyMarker extends ArchiveIOException {
    public LegacyMarker(String message) {
        super(message);
    }
}
