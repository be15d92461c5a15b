package com.valmera.sdb.core.search.indexes;

import com.valmera.sdb.core.search.entities.XIPIndexTerm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class to store details of all the indexes defined for a particular schema
 * 
 */
public class MetadataSchemaIndexDetails implements SchemaIndexDetails {

    private String tenant;
    private String schemaUri;
    private String schemaName;
    private List<XIPIndexTerm> xipIndexTerms = new ArrayList<XIPIndexTerm>();
    private Map<String, String> prefixToNamespaceMap = new HashMap<String, String>();

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTenant() {

        return tenant;
    }

    /**
     * Set the tenant for which the indexes are defined
     *
     * @param tenant the tenant for which the indexes are defined
     */
    public void setTenant(String tenant) {

        this.tenant = tenant;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSchemaUri() {

        return schemaUri;
    }

    /**
     * Sets the URI of the schema for which the indexes are defined
     *
     * @param schemaUri the URI of the schema
     */
    public void setSchemaUri(String schemaUri) {

        this.schemaUri = schemaUri;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSchemaName() {

        return schemaName;
    }

    /**
     * Set the name of the schema for which the indexes are defined
     *
     * @param schemaName the schema name
     */
    public void setSchemaName(String schemaName) {

        this.schemaName = schemaName;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<XIPIndexTerm> getXipIndexTerms() {

        // This is a read-only view, so callers add terms only through setIndexTerms.
        return Collections.unmodifiableList(xipIndexTerms);
    }

    /**
     * Add indexes to the schemas index details
     *
     * @param indexTermsList the list of indexes
     */
    public void setIndexTerms(List<XIPIndexTerm> indexTermsList) {

        // New terms are appended to the existing ones. Every term held, old or new, then gets the
        // current schema URI and createIndexTerm again. The schema URI must be set before this
        // call, or the terms take whatever value it has at that moment.
        xipIndexTerms.addAll(indexTermsList);
        for (XIPIndexTerm xipIndexTerm : this.xipIndexTerms) {
            xipIndexTerm.setSchemaUri(schemaUri);
            xipIndexTerm.createIndexTerm();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> getXPathNamespaceMap() {

        // This is a read-only view; the map is changed only through setXPathNamespaceMap.
        return Collections.unmodifiableMap(prefixToNamespaceMap);
    }

    /**
     * Add the given prefix to namespace mappings to the schema's namespace map
     *
     * @param namespaceMap the namespace map
     */
    public void setXPathNamespaceMap(Map<String, String> namespaceMap) {

        // Entries are merged into the map, and a prefix that already exists is overwritten by the
        // new namespace.
        prefixToNamespaceMap.putAll(namespaceMap);
    }

}
