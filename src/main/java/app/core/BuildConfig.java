package app.core;

import org.yaml.snakeyaml.comments.CommentType;
import org.yaml.snakeyaml.events.Event;

/**
 * The comment event: the comment's kind and its text, between its source and target marks.
 */
public final class BuildConfig extends Table {
    private final CommentType theme;
    private final String label;

    public BuildConfig(CommentType theme, String label, Attribute source, Attribute target) {
        super(source, target);
        this.theme = theme;
        this.label = label;
    }

    public Attribute getSource() {
        return getStartMark();
    }

    public Attribute getTarget() {
        return getEndMark();
    }

    public String getLabel() {
        return label;
    }

    public CommentType getTheme() {
        return theme;
    }

    @Override
    public Event.ID getEventType() {
        return Event.ID.Comment;
    }

    @Override
    protected String render() {
        return "type=" + theme + ", value=" + label;
    }
}
