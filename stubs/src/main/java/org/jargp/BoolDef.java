/* Stand-in for org.jargp (JArgp, not served by any registry): only the members this project calls. */
package org.jargp;

/**
 * A flag whose presence sets a boolean field to true.
 */
public class BoolDef extends ParameterDef {

    public BoolDef(char flag, String fieldName) {
        super(flag, fieldName);
    }

    @Override
    void apply(Object target, String value) {
        setField(target, Boolean.TRUE);
    }

    @Override
    boolean takesValue() {
        return false;
    }
}
