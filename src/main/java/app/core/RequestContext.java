package app.core;

import lombok.Value;

/**
 * How the game ended: its captured output and its exit code.
 */
@Value
public class RequestContext {
    /**
     * Immutable; exitCode is Process.exitValue, read after the process has ended.
     */
    ProcessOutputMonitor monitor;
    int exitCode;
}
