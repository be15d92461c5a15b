package com.valmera.sdb.core.search.indexes;

import com.valmera.sdb.core.search.entities.XIPIndexTerm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract class to store details of all the indexes defined for a particular schema.
 * 
 */
public abstract class AbstractSchemaIndexDetails implements SchemaIndexDetails {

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
     * {@inheritDoc}
     */
    @Override
    public String getSchemaName() {

        return schemaName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<XIPIndexTerm> getXipIndexTerms() {

        // The live mutable list is returned, so subclasses fill it through this getter.
        return xipIndexTerms;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Map<String, String> getXPathNamespaceMap() {

        // Final, and it returns the live mutable map that subclasses populate.
        return prefixToNamespaceMap;
    }

    /**
     * Create a new {@code AbstractSchemaIndexDetails} with a schema URI. The schema name and URI will be the same
     *
     * @param schemaUri the schema URI
     */
    public AbstractSchemaIndexDetails(String schemaUri) {

        // The name defaults to the URI itself.
        this(schemaUri, schemaUri);
    }

    /**
     * Create a new {@code AbstractSchemaIndexDetails} with a schema URI and name
     *
     * @param schemaUri the schema URI
     * @param schemaName the schema name
     */
    public AbstractSchemaIndexDetails(String schemaUri, String schemaName) {

        this.schemaUri = schemaUri;
        this.schemaName = schemaName;
        // This runs before any subclass field initialisers or constructor body, so subclass fields
        // are still default values here. This class's own list and map already exist and can be
        // filled.
        initialiseIndexesAndNamespaceMaps();
    }

    /**
     * Sets up the indexes and namespace maps for this schema
     */
    protected abstract void initialiseIndexesAndNamespaceMaps();

}
