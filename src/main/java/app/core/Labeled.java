/*
 * Abstract holder of a mutable string value whose toString hands off to the subclass's describe
 * method, always passing minus one as the level.
 */
package app.core;

@Deprecated
public abstract class Labeled implements Copyable<Labeled> {
    protected String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }


    @Override
    public String toString(){
        return describe(-1);
    }

    public abstract int getLength();

    public abstract int getIndex();

    public abstract String describe(int level);

}
