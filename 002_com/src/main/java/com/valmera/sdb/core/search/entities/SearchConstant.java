package com.valmera.sdb.core.search.entities;

import java.io.Serializable;

/**
 * Interface to hold actual search terms with the key used in the index to refer to it
 */
public interface SearchConstant extends Serializable {

    /**
     * @return Returns the individual index key.
     */
    String getIndexKey();

    /**
     * @return Returns a more user friendly key for display.
     */
    String getDisplayName();

    /**
     * @return Returns the index value xpath expression. It is used during re-indexing to retrieve the value from XML.
     */
    String getXPath();

    /**
     * @return Flag to indicate if the field value can be stored (i.e. fetched without the need for
     * a trip to the metadata store).
     */
    boolean isStored();

    /**
     * @return Flag to indicate if multiple terms of this index are analysed and ANDed together.
     * If false, such multiple instances will be ORed together.
     */
    boolean hasMultipleTermsWithAnd();

    /**
     * @return The type of the index; e.g. string, integer etc
     */
    Class<?> getType();

    /**
     * @return true is this type of search requires an exact match server side
     */
    boolean isExactMatchRequired();
}
