package com.valmera.sdb.core.search.entities;

import com.valmera.sdb.core.search.indexes.SchemaIndexDetailsUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract class to hold actual search terms with the key used in the index to refer to it
 */
public abstract class AbstractSearchConstant implements SearchConstant {

    /**
     * Holds the final key, after any schema prefix has been added. It is also the registry key and
     * the sole basis of equals and hashCode.
     */
    private String indexKey;
    private String displayName;

    private final boolean isStored;
    private final boolean hasMultipleTermsWithAnd;
    private final String xPath;
    private final Class<?> type;
    private final boolean exactMatchRequired;
    /**
     * Registry of every constant constructed so far, shared by all subclasses. Nothing in this
     * class removes entries, so a given final key can be constructed only once.
     */
    private static Map<String, SearchConstant> indexMap = new HashMap<String, SearchConstant>();

    static final String NULL_INDEX_ERROR_MESSAGE = "Error: index key cannot be null or an empty string";
    static final String DUPLICATE_INDEX_ERROR_MESSAGE = "Error: specified index key, %s, already exists in another constant";

    /**
     * Protected constructor for subclasses. Registers the new constant under its index key.
     */
    protected AbstractSearchConstant(String indexName,
                                     boolean isStored,
                                     String schemaUri,
                                     String xPath,
                                     boolean hasMultipleTermsWithAnd,
                                     Class<?> type,
                                     IndexType indexType,
                                     String displayName) {
        // The key is required; a missing display name falls back to the unprefixed name below.
        if (indexName == null || indexName.isEmpty()) {
            throw new IllegalArgumentException(NULL_INDEX_ERROR_MESSAGE);
        }
        if (displayName == null || displayName.isEmpty()) {
            this.displayName = indexName;
        } else {
            this.displayName = displayName;
        }
        // With a schema URI, the key becomes index-type prefix + schema bean name + "." + name.
        // For example, DATE with bean name "dc" and name "created" gives "gm_date_dc.created".
        // Without a schema URI, the name is used unchanged.
        if (schemaUri != null && !schemaUri.isEmpty()) {
            try {
                indexName = indexType.getIndexPrefix() + SchemaIndexDetailsUtils.getBeanName(schemaUri) + "." + indexName;
            } catch (URISyntaxException e) {
                throw new IllegalArgumentException(e);
            }
        }
        // Duplicates are checked on the final, prefixed key. The same name is therefore allowed
        // under different schemas or index types.
        if (getAllIndexKeys().contains(indexName)) {
            throw new IllegalArgumentException(String.format(DUPLICATE_INDEX_ERROR_MESSAGE, indexName));
        }
        this.indexKey = indexName;
        this.isStored = isStored;
        this.xPath = xPath;

        this.hasMultipleTermsWithAnd = hasMultipleTermsWithAnd;
        this.type = type;
        // indexType is read here even when no schema URI was given, so it must never be null.
        this.exactMatchRequired = indexType.isExactMatchRequired();

        // Registration is the last step, so a constructor that throws earlier leaves the registry
        // unchanged.
        getSearchConstantMap().put(indexKey, this);
    }

    /**
     * {@inheritDoc}
     */
    public String getIndexKey() {
        return indexKey;
    }

    /**
     * {@inheritDoc}
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isStored() {
        return isStored;
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasMultipleTermsWithAnd() {
        return hasMultipleTermsWithAnd;
    }

    /**
     * {@inheritDoc}
     */
    public String getXPath() {
        return xPath;
    }

    /**
     * {@inheritDoc}
     */
    public Class<?> getType() {
        return type;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isExactMatchRequired() {
        return exactMatchRequired;
    }

    /**
     * Returns a view of all the current index keys
     *
     * @return string collection of index keys
     */
    public static List<String> getAllIndexKeys() {
        // This is a copy; changing it does not affect the registry.
        return new ArrayList<String>(getSearchConstantMap().keySet());
    }

    /**
     * Returns a list of all current SearchConstants
     *
     * @return list of search constants
     */
    public static List<SearchConstant> getAllSearchConstants() {
        return new ArrayList<SearchConstant>(getSearchConstantMap().values());
    }

    /**
     * return internal map used to store SearchConstants during construction.
     *
     * @return hashmap containing details of SearchConstants created
     */
    public static Map<String, SearchConstant> getSearchConstantMap() {
        // Returns the live registry itself, not a copy. Entries changed through it also change the
        // duplicate check.
        return indexMap;
    }

    /**
     * Two constants are considered equal if they have the same index key.
     *
     * @param object object to compare with
     * @return boolean 'true' if, and only if, they are the same
     */
    @Override
    public boolean equals(Object object) {
        // Equal to any SearchConstant with the same index key, whatever its class.
        return object != null
                && object instanceof SearchConstant
                && ((SearchConstant) object).getIndexKey().equals(this.getIndexKey());
    }

    /**
     * Returns a hash code based on the index key.
     *
     * @return hash code
     */
    @Override
    public int hashCode() {
        return indexKey.hashCode();
    }
}
