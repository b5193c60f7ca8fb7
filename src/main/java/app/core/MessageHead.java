package app.core;

/**
 * The first line of an HTTP message with its header block, which says how the body is framed.
 */
public interface MessageHead {
    /**
     * Both StartLine and StatusLine return their live header block, not a copy.
     */
    Headers headers();
}
