package app.core;

import lombok.Value;

/**
 * How the game ended: its captured output, its exit code, and whether the launcher stopped it.
 */
@Value
public class RequestContext {
    ProcessOutputMonitor monitor;
    int exitCode;
    boolean stopped;
}
