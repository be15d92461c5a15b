package com.valmera.sdb.core.search.entities;

import java.io.Serializable;
import java.util.Collection;
import java.util.Set;

/**
 * One hit as returned by Search: its unique ref, result type, soft-delete flag, extra index terms,
 * facets and schema namespace.
 */
public interface XIPSearch extends Serializable {

    /**
     * Enum to define searchable types.
     *
     */
    public static enum ResultType {
      COLLECTION,
      DELIVERABLE_UNIT,
      FILE,
      EVENT;
    }

    /**
     * @return (String) Get unique reference to associate child entities with
     * parents.
     */
    public String getUniqueRef();

    /*
     * @return (boolean) Is the entity soft deleted
     */
    public boolean isSoftDeleted();

    /**
     * @return (ResultType) Get the type of object
     */
    public ResultType getResultType();

    /**
     * Return the search additions as a collection of IndexTerm's.
     *
     * @return the search additions
     * @deprecated Use {@link #getSearchAdditionsSet() }
     */
    @Deprecated
    public Collection<IndexTerm> getSearchAdditions();

    /**
     * Get the search additions (i.e. non-standard index terms). This should be done as a set rather than
     * a list to ensure order does not affect equality and, if it matters, identity.
     * 
     * @return a set of IndexTerm's
     */
    public Set<IndexTerm> getSearchAdditionsSet();
    
    /**
     * Returns any facets for this complete search result.
     * @return the facets
     */
    public Set<Facet> getFacets();
    
    public boolean hasFacets();
    
    /**
     * Sets the namespace of the schema for this entity.
     * 
     * @param schemaNamespaceURI The URI of the namespace set on the schema
     */
    public void setSchemaNamespaceURI(String schemaNamespaceURI);
    
    public String getSchemaNamespaceURI();
    
}
