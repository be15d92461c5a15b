package com.valmera.sdb.core.search.entities;

/**
 * Holds the string used to prefix index keys which require different treatment in the schema.xml.
 */
public enum IndexType {
    
    /**
     * The prefix is part of every key built with a schema URI, so changing one renames all keys of
     * that type.
     */
    STRING_DEFAULT("gm_default_", false),
    /**
     * The only type that requires an exact match server side, so its values must be quoted.
     */
    STRING_EXACT("gm_exact_", true),
    DATE("gm_date_", false)
    ;
    
    private String indexPrefix;
    private boolean exactMatchRequired;
    
    private IndexType(String indexPrefix, boolean exactMatchRequired) {
        this.indexPrefix = indexPrefix;
        this.exactMatchRequired = exactMatchRequired;
    }
    
    /**
     * @return the index prefix to use when building a unique key
     */
    public String getIndexPrefix() {
        return indexPrefix;
    }
    
    /**
     * @return true if the exact content must match server side, in which case the string must be quoted.
     */
    public boolean isExactMatchRequired() {
        return exactMatchRequired;
    }
    
}
