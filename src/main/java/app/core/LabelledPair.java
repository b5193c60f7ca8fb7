/*
 * Pairs a context string and a problem string, each with its Attribute mark, and passes null for
 * the base's last two arguments.
 */
package app.core;

public class LabelledPair extends LabelledPairBase {

    private static final long serialVersionUID = -2349253802798398038L;

    public LabelledPair(String context,
                        Attribute contextMark,
                        String problem,
                        Attribute problemMark) {
        super(context, contextMark, problem, problemMark, null, null);
    }
}
