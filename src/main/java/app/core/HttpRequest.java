package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.NonNull;

/**
 * An HTTP request over {@link HttpURLConnection}, built fluently: create, set what is needed,
 * then send and complete the response.
 */
public final class HttpRequest {
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private HttpMethod method = HttpMethod.GET;
    /**
     * The timeouts start at 0, which HttpURLConnection takes as no timeout at all.
     */
    private int connectTimeout;
    private int readTimeout;
    private byte[] body;

    private HttpRequest(String url) {
        this.url = url;
    }

    public static HttpRequest create(@NonNull String url) {
        return new HttpRequest(url);
    }

    public HttpRequest connectTimeout(int millis) {
        connectTimeout = millis;
        return this;
    }

    public HttpRequest readTimeout(int millis) {
        readTimeout = millis;
        return this;
    }

    public HttpRequest method(@NonNull HttpMethod method) {
        this.method = method;
        return this;
    }

    public HttpRequest header(@NonNull String name, @NonNull String value) {
        // A second call with the same name, same case, replaces the first value.
        headers.put(name, value);
        return this;
    }

    public HttpRequest body(byte[] body) {
        this.body = body;
        return this;
    }

    /**
     * Connects, sends the headers and the body, if any, and returns the response to complete.
     */
    public Response send() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setRequestMethod(method.name());
        headers.forEach(connection::setRequestProperty);
        if (body != null) {
            connection.setDoOutput(true);
            // Fixed-length mode sends Content-Length and streams the body rather than buffering
            // it.
            connection.setFixedLengthStreamingMode(body.length);
            // The stream is closed before the response is read, as HttpURLConnection requires.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        return new Response(connection);
    }

    public static final class Response {
        private final HttpURLConnection connection;

        private Response(HttpURLConnection connection) {
            this.connection = connection;
        }

        /**
         * Reads the whole response and returns its body; a status of 400 or above fails with an
         * IOException once the body is read.
         */
        public byte[] complete() throws IOException {
            try {
                int status = connection.getResponseCode();
                boolean failed = status >= 400;
                byte[] content;
                try (InputStream in = failed ? connection.getErrorStream() : connection.getInputStream()) {
                    // getErrorStream may be null when the server sent no body; that gives an empty
                    // body.
                    content = in == null ? new byte[0] : in.readAllBytes();
                }
                if (failed) {
                    throw new IOException("HTTP " + status + " from " + connection.getURL());
                }
                return content;
            } finally {
                // Disconnects on every path, the failing ones included.
                connection.disconnect();
            }
        }
    }
}
