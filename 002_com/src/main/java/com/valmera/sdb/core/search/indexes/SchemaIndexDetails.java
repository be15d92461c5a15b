package com.valmera.sdb.core.search.indexes;

import com.valmera.sdb.core.search.entities.XIPIndexTerm;

import java.util.List;
import java.util.Map;

/**
 * Interface to store details of all the xip indexes defined for a particular schema and tenant.
 * 
 */
public interface SchemaIndexDetails {

    /**
     * Getter for the tenant for which the indexes are defined
     *
     * @return the tenant for which the indexes are defined
     */
    public String getTenant();

    /**
     * Getter for the name of the schema for which the indexes are defined
     *
     * @return the name of the schema
     */
    public String getSchemaName();

    /**
     * Getter for the URI of the schema for which the indexes are defined
     *
     * @return the URI of the schema
     */
    public String getSchemaUri();

    /**
     * Getter for the list of Index Term entities contained in the schema
     *
     * @return the list of Index Term entities contained in the schema
     */
    public List<XIPIndexTerm> getXipIndexTerms();

    /**
     * Getter for the namespace map for the schema
     *
     * @return the namespace map for the schema
     */
    public Map<String, String> getXPathNamespaceMap();

}
