package app.core;

import lombok.NonNull;

/**
 * A status line (version, code, reason) with its headers.
 */
public final class StatusLine implements MessageHead {
    private final Headers headers = new Headers();
    private String version;
    /**
     * Not checked; 0 until set.
     */
    private int code;
    private String reason;

    public String version() {
        return version;
    }

    /**
     * @throws IllegalArgumentException if the version is not of the form {@code HTTP/1.1}
     */
    public void setVersion(@NonNull String version) {
        this.version = StartLine.checkVersion(version);
    }

    public int code() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String reason() {
        return reason;
    }

    /**
     * @throws IllegalArgumentException if the reason holds a line break, which would end the line
     */
    public void setReason(@NonNull String reason) {
        // A lone CR or LF is rejected too, not only CRLF.
        if (reason.indexOf('\r') >= 0 || reason.indexOf('\n') >= 0) {
            throw new IllegalArgumentException(reason);
        }
        this.reason = reason;
    }

    @Override
    public Headers headers() {
        return headers;
    }
}
