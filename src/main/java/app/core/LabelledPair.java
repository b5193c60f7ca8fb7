package app.core;

public class LabelledPair extends LabelledPairBase {

    private static final long serialVersionUID = -2349253802798398038L;

    public LabelledPair(String lt,
                        Attribute lv,
                        String rt,
                        Attribute rv) {
        // The two trailing base-class arguments are always passed as null.
        super(lt, lv, rt, rv, null, null);
    }
}
