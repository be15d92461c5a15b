/* Stand-in for org.jargp (JArgp, not served by any registry): only the members this project calls. */
package org.jargp;

import java.lang.reflect.Field;

/**
 * A command line flag bound by name to a field of the target object.
 */
public abstract class ParameterDef {

    private final char flag;
    private final String fieldName;

    protected ParameterDef(char flag, String fieldName) {
        this.flag = flag;
        this.fieldName = fieldName;
    }

    public char getFlag() {
        return flag;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * Applies the flag to the target.
     *
     * @param value the value text for flags that take one, otherwise null
     */
    abstract void apply(Object target, String value);

    /** True when the flag takes a value. */
    abstract boolean takesValue();

    /** Sets the named field (private fields included) on the target, looking through its superclasses. */
    void setField(Object target, Object value) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                final Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(target, value);
                return;
            }
            catch (NoSuchFieldException e) {
                // try the superclass
            }
            catch (IllegalAccessException e) {
                throw new IllegalStateException("Cannot set field " + fieldName + " for flag -" + flag, e);
            }
        }
        throw new IllegalArgumentException("No field " + fieldName + " for flag -" + flag + " on "
                + target.getClass().getName());
    }
}
