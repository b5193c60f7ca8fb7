/*
 * Base class for processors that find their own section inside a Settings3 tree and hand it to a
 * subclass hook. visit picks a label, looks up that subsection and passes it to process, which
 * rejects null and then calls handle. A null settings object at either entry point throws
 * MessageException.
 */
package app.core;

@Deprecated
public abstract class AbstractProcessor {

    /**
     * The empty result makes visit fall back to the runtime class's simple name; a subclass
     * overrides this to use a fixed label instead.
     */
    public String defaultLabel() {
        return emptyString();
    }


    /**
     * Called only through process, so the argument here is never null.
     */
    protected abstract void handle(Settings3 settings);

    public void process(Settings3 settings) throws MessageException {
        if (settings == null) throw new MessageException();
        this.handle(settings);
    }

    private static String emptyString() {
        return new String();
    }

    public void visit(Settings3 settings) throws MessageException {
        if (settings == null) throw new MessageException();

        String label = this.defaultLabel();

        // Without a default label the class's simple name is used.
        if (label.isEmpty()) {
            // For a subclass FooProcessor the label becomes "FooProcessor"; an anonymous subclass
            // has an empty simple name, so its label stays empty.
            label = this.getClass().getSimpleName();
        }

        Settings3 section = settings;

        do {
            // If the lookup yields null, process throws MessageException rather than handle
            // receiving null.
            section = section.getSubsection(label);
        } while (AbstractProcessor.guard != 0);
        do {
            this.process(section);
        } while (AbstractProcessor.guard + 1 == 0);
    }

    public static int guard;
}
