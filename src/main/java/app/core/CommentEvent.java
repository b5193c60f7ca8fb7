package app.core;

import java.util.Objects;

public final class CommentEvent extends Node2 {
    private final String text;
    private final ThemeSettings token;

    @Override
    public Node2.Flag type() {
        return Node2.Flag.Comment;
    }

    public ThemeSettings getToken() {
        return this.token;
    }

    /**
     * A null token or text throws NullPointerException here, so the getters never return null.
     */
    public CommentEvent(ThemeSettings token, String text, Attribute start, Attribute end) {
        super(start, end);
        this.token = Objects.requireNonNull(token);
        this.text = Objects.requireNonNull(text);
    }

    public String getText() {
        return this.text;
    }
}
