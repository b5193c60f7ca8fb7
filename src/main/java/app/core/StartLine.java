package app.core;

import java.util.regex.Pattern;

import lombok.NonNull;

/**
 * A request line (method, target, version) with its headers.
 */
public final class StartLine implements MessageHead {
    /**
     * Exactly one digit on each side of the dot, and matches() needs the whole string. "HTTP/1.1"
     * passes; "HTTP/2" and "HTTP/1.10" fail.
     */
    private static final Pattern VERSION = Pattern.compile("HTTP/\\d\\.\\d");

    private final Headers headers = new Headers();
    /**
     * Null until set; the setters reject null.
     */
    private HttpMethod method;
    private String target;
    private String version;

    public HttpMethod method() {
        return method;
    }

    public void setMethod(@NonNull HttpMethod method) {
        this.method = method;
    }

    public String target() {
        return target;
    }

    public void setTarget(@NonNull String target) {
        this.target = target;
    }

    public String version() {
        return version;
    }

    /**
     * @throws IllegalArgumentException if the version is not of the form {@code HTTP/1.1}
     */
    public void setVersion(@NonNull String version) {
        this.version = checkVersion(version);
    }

    @Override
    public Headers headers() {
        return headers;
    }

    /**
     * Sets the headers that describe the body: its type, if it has one, and its length.
     */
    public void setContentInfo(@NonNull HttpMessage.ContentInfo info) {
        // A null type leaves any Content-Type already set untouched.
        if (info.type() != null) {
            headers.set("Content-Type", info.type());
        }
        // The length is always written in decimal, so an empty body gives "0".
        headers.set("Content-Length", Long.toString(info.length()));
    }

    /**
     * Package-private so that StatusLine applies the same rule.
     */
    static String checkVersion(String version) {
        if (!VERSION.matcher(version).matches()) {
            throw new IllegalArgumentException(version);
        }
        return version;
    }
}
