package app.core;

/**
 * The comment event: the comment's kind and its text, between its source and target marks.
 */
public final class BuildConfig extends Table {
    private final ThemeSettings theme;
    private final String label;

    public BuildConfig(ThemeSettings theme, String label, Attribute source, Attribute target) {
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

    public ThemeSettings getTheme() {
        return theme;
    }

    @Override
    public Key getEventType() {
        return Key.Comment;
    }

    @Override
    protected String render() {
        return "type=" + theme + ", value=" + label;
    }
}
