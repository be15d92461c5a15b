package com.valmera.sdb.core.search.entities;

/**
 * The concrete search constant. Every constructor ends in the last one, which registers the
 * instance in the shared registry. Building two constants with the same final key throws
 * IllegalArgumentException.
 */
public class IndexConstant extends AbstractSearchConstant {

    /**
     * Constructor.
     *
     * @param indexName                name for lookups in the index
     * @param isStored                 whether the value can be stored (i.e. fetched without the need to go to the metadata store)
     * @param hasMultipleTermsWithAnd whether multiple search terms are ANDed together or when false ORed together
     * @param displayName              optional string key to use to display the index key. if null or empty, this will be set to indexName
     */
    public IndexConstant(String indexName,
                         boolean isStored,
                         boolean hasMultipleTermsWithAnd,
                         String displayName) {
        // A plain string field with no schema: the key stays exactly indexName, with no prefix.
        this(indexName, isStored, hasMultipleTermsWithAnd, String.class, IndexType.STRING_DEFAULT, displayName);
    }

    /**
     * Constructor. Allows the specification of the type of index.
     *
     * @param indexName                name for lookups in the index
     * @param isStored                 whether the value can be stored (i.e. fetched without the need to go to the metadata store)
     * @param hasMultipleTermsWithAnd whether multiple search terms are ANDed together or when false ORed together
     * @param type                     the type of this index (e.g. string, int etc)
     * @param indexType                the index type of this index (e.g. exact)
     * @param displayName              optional string key to use to display the index key. if null or empty, this will be set to indexName
     */
    public IndexConstant(String indexName,
                         boolean isStored,
                         boolean hasMultipleTermsWithAnd,
                         Class<?> type,
                         IndexType indexType,
                         String displayName) {
        // With no schema URI, no prefix is added, so indexType here only decides whether an exact
        // match is required.
        this(indexName, isStored, null, null, hasMultipleTermsWithAnd, type, indexType, displayName);
    }

    /**
     * Constructor. Allows the specification of schema URI and xpath.
     *
     * @param indexName                name for lookups in the index
     * @param isStored                 whether the value can be stored (i.e. fetched without the need to go to the metadata store)
     * @param schemaUri                schema URI that this constant if for (used in the prefix for the index key)
     * @param xPath                    optional (but required for indexing) xpath expression that should be used to retrieve this value
     * @param hasMultipleTermsWithAnd whether multiple search terms are ANDed together or when false ORed together
     * @param displayName              optional string key to use to display the index key. if null or empty, this will be set to indexName
     */
    public IndexConstant(String indexName,
                         boolean isStored,
                         String schemaUri,
                         String xPath,
                         boolean hasMultipleTermsWithAnd,
                         String displayName) {
        // Defaults to String values and the STRING_DEFAULT prefix "gm_default_".
        this(indexName, isStored, schemaUri, xPath, hasMultipleTermsWithAnd, String.class, IndexType.STRING_DEFAULT, displayName);
    }

    /**
     * Constructor. Allows specification of schema URI and xpath and type of index.
     *
     * @param indexName                name for lookups in the index
     * @param isStored                 whether the value can be stored (i.e. fetched without the need to go to the metadata store)
     * @param schemaUri                schema URI that this constant if for (used in the prefix for the index key)
     * @param xPath                    optional (but required for indexing) xpath expression that should be used to retrieve this value
     * @param hasMultipleTermsWithAnd whether multiple search terms are ANDed together or when false ORed together
     * @param indexType                the index type of this index (e.g. exact)
     * @param displayName              optional string key to use to display the index key. if null or empty, this will be set to indexName
     */
    public IndexConstant(String indexName,
                         boolean isStored,
                         String schemaUri,
                         String xPath,
                         boolean hasMultipleTermsWithAnd,
                         IndexType indexType,
                         String displayName) {
        // The value type is always String here. Pass a Class explicitly for Date values, as
        // XIPIndexTerm does.
        this(indexName, isStored, schemaUri, xPath, hasMultipleTermsWithAnd, String.class, indexType, displayName);
    }

    /**
     * Constructor. Allows specification of schema URI and xpath and type of index as well as the value type.
     *
     * @param indexName                name for lookups in the index
     * @param isStored                 whether the value can be stored (i.e. fetched without the need to go to the metadata store)
     * @param schemaUri                schema URI that this constant if for (used in the prefix for the index key)
     * @param xPath                    optional (but required for indexing) xpath expression that should be used to retrieve this value
     * @param hasMultipleTermsWithAnd whether multiple search terms are ANDed together or when false ORed together
     * @param type                     the type of this index (e.g. string, int etc)
     * @param indexType                the index type of this index (e.g. exact)
     * @param displayName              optional string key to use to display the index key. if null or empty, this will be set to indexName
     */
    public IndexConstant(String indexName,
                         boolean isStored,
                         String schemaUri,
                         String xPath,
                         boolean hasMultipleTermsWithAnd,
                         Class<?> type,
                         IndexType indexType,
                         String displayName) {
        // A null or empty indexName throws IllegalArgumentException. A malformed schema URI
        // surfaces as an IllegalArgumentException wrapping the URISyntaxException.
        super(indexName, isStored, schemaUri, xPath, hasMultipleTermsWithAnd, type, indexType, displayName);
    }

}
