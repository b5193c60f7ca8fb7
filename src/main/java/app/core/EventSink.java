/*
 * Extends PlaybackControl with optional or indexed int writes against a ProcessOutputMonitor, plus
 * finish, close and flush.
 */
package app.core;

import java.util.OptionalInt;

import lombok.NonNull;

public interface EventSink extends PlaybackControl {
    void writeOptional(@NonNull ProcessOutputMonitor monitor, @NonNull OptionalInt opt);

    void writeIndexed(@NonNull ProcessOutputMonitor monitor, int opt);

    void finish();

    void close();

    void flush();
}
