package app.core;

import java.util.StringJoiner;

/**
 * An error at a place in a YAML source: what was being read and where, what went wrong and where,
 * and a note. Each part that is given shows in the message on its own line, a mark with its
 * snippet.
 */
public class LabelledPairBase extends AppRuntimeException {
    private static final long serialVersionUID = 1L;

    public LabelledPairBase(String context, Attribute contextMark, String problem, Attribute problemMark, String note) {
        this(context, contextMark, problem, problemMark, note, null);
    }

    public LabelledPairBase(String context, Attribute contextMark, String problem, Attribute problemMark, String note,
            Throwable cause) {
        super(join(context, contextMark, problem, problemMark, note), cause);
    }

    /**
     * Null parts are skipped. For example, only a context and a problem give two lines, and all
     * nulls give an empty message.
     */
    private static String join(Object... parts) {
        StringJoiner lines = new StringJoiner("\n");
        for (Object part : parts) {
            if (part != null) {
                lines.add(part.toString());
            }
        }
        return lines.toString();
    }
}
