/*
 * Event holding a comment's text and its CommentType, plus start and end positions; it reports the
 * Comment token type.
 */
package app.core;

import java.util.Objects;

import org.yaml.snakeyaml.comments.CommentType;
import org.yaml.snakeyaml.tokens.Token;

public final class CommentEvent extends Node2 {
    private final String text;
    private final CommentType token;

    @Override
    public Token.ID type() {
        return Token.ID.Comment;
    }

    public CommentType getToken() {
        return this.token;
    }

    /**
     * Both token and text must be non-null; a null makes Objects.requireNonNull throw at
     * construction.
     */
    public CommentEvent(CommentType token, String text, Attribute start, Attribute end) {
        super(start, end);
        this.token = Objects.requireNonNull(token);
        this.text = Objects.requireNonNull(text);
    }

    public String getText() {
        return this.text;
    }
}
