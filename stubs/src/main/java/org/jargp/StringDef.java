/* Stand-in for org.jargp (JArgp, not served by any registry): only the members this project calls. */
package org.jargp;

/**
 * A flag whose value (the rest of the same argument, or else the next argument) is stored in a String field.
 */
public class StringDef extends ParameterDef {

    public StringDef(char flag, String fieldName) {
        super(flag, fieldName);
    }

    @Override
    void apply(Object target, String value) {
        setField(target, value);
    }

    @Override
    boolean takesValue() {
        return true;
    }
}
