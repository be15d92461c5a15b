package com.valmera.sdb.core.search.entities;

/**
 * A search constant paired with at most one value. getIndexValue is an unchecked generic cast, so
 * asking for the wrong type fails only at the caller's assignment.
 */
public interface IndexTerm {
    
    /**
     * Gets the value for this index term.
     * Note the return type can be cast to the correct type automatically but since the method is generic
     * we may have to cast first if the receiving type is unknown. For example method:
     *      IndexTerm term = indexTerm.getIndexValue();
     * could receive the value as a double, int, String or Object.
     * @return the value of this index term.
     */
    <T> T getIndexValue();

    /**
     * Gets the constant for this index term.
     * @return indexConstant
     */
    SearchConstant getIndexConstant();

    /**
     * @return true if there is no value set.
     */
    boolean isEmpty();

    /**
     * @return string representation of the index value
     */
    String getIndexValueAsString();
    
}
