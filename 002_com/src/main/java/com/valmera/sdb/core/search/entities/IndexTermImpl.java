package com.valmera.sdb.core.search.entities;

import java.util.Date;

import javax.xml.bind.DatatypeConverter;

/**
 * The value is fixed at construction. With validation on, it is checked, or converted for dates,
 * against the constant's type.
 */
public class IndexTermImpl implements IndexTerm {

    private SearchConstant indexConstant;
    private Object indexValue;

    /**
     * Constructor that validates the value only when asked to.
     * @param indexConstant the index to use when searching
     * @param indexValue value of the index term
     * @param validate whether the value should be validated against the constant's type
     */
    public IndexTermImpl(SearchConstant indexConstant, Object indexValue, boolean validate) {
        this.indexConstant = indexConstant;
        // Without validation, the value is stored as given, whatever its type.
        this.indexValue = validate ? getValidatedValue(indexValue) : indexValue;
    }

    /**
     * Constructor that requires both a constant and index value.
     *
     * @param indexConstant the index to use when searching
     * @param indexValue     value of the index term
     * @throws IllegalArgumentException if the index value isn't the same type as the constant
     */
    public IndexTermImpl(SearchConstant indexConstant, Object indexValue) throws IllegalArgumentException {
        this(indexConstant, indexValue, true);
    }

    /**
     * Constructor that requires a constant but will not throw an exception when
     * setting the value.
     *
     * @param indexConstant the index to use when searching
     */
    public IndexTermImpl(SearchConstant indexConstant) throws IllegalArgumentException {
        // A null value always passes validation, so this gives an empty term.
        this(indexConstant, null);
    }

    /**
     * Gets the IndexTerm as a validated value; a class that corresponds to the
     * type provided in the index constants. On performing validation, if the
     * value is either the same type as the index constant, or it can be
     * converted to that class, the validated object is returned, or converted
     * to the specified class.
     *
     * @param value The IndexValue to validate
     * @return A validated IndexValue
     * @throws IllegalArgumentException if the object is considered incompatible
     * (e.g. a string that isn't a date, or an integer that is a string but
     * isn't an integer).
     */
    private Object getValidatedValue(Object value) {
        // if the value is null, do nothing
        if (value != null) {
            // if the constant is of a date, validate the index value as a date,
            // using date validation code
            if (indexConstant.getType().equals(Date.class)) {
                // Date constants convert rather than only check, so a String value ends up stored
                // as a Date.
                value = getValidatedDate(value);
            } else {
                // Any other type must already be an instance of the constant's type. There is no
                // conversion, so the String "5" is rejected for an Integer constant.
                if (!indexConstant.getType().isInstance(value)) {
                    throw new IllegalArgumentException("Index value not the correct type");
                }
            }
        }
        return value;
    }

    private Object getValidatedDate(Object value) {
        // if the value already is a date, do nothing.
        if (value instanceof Date) {
            return value;
        } else {
            // if the value is a string, parse the date. 
            if (value instanceof String) {
                String stringValue = (String) value;
                // An empty string counts as no value and gives an empty term.
                if (stringValue.isEmpty()) {
                    return null;
                }
                // A string without "T" is taken as a bare date and given midnight UTC. One with a
                // time but no trailing "Z" is read as UTC.
                if (stringValue.contains("T") == false) {
                    stringValue = stringValue + "T00:00:00Z";
                } else {
                    if (!stringValue.endsWith("Z")) {
                        stringValue = stringValue + "Z";
                    }
                }
                // The parser throws IllegalArgumentException for strings it cannot read.
                return DatatypeConverter.parseDateTime(stringValue).getTime();
            } else {
                // Anything other than Date or String is rejected, a Long of milliseconds included.
                throw new IllegalArgumentException(String.format("Index value %s cannot be interpreted correctly as a date", value.toString()));
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings({"unchecked"})
    public <T> T getIndexValue() {
        // Unchecked cast: a wrong target type throws ClassCastException at the caller's
        // assignment, not here.
        return isEmpty() ? null : (T) indexValue;
    }

    public String getIndexValueAsString() {
        // An empty term renders as "", never as "null".
        return getIndexValue() == null ? "" : getIndexValue().toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SearchConstant getIndexConstant() {
        return indexConstant;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEmpty() {
        return indexValue == null;
    }
}
