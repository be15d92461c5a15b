package com.valmera.sdb.core.search.entities;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

/**
 * Represents an index key, value and xip types.
 * This is used for xml definition of index terms.
 */
public class XIPIndexTerm {

    /**
     * Package-private, unlike indexTerm. It stays null until a constructor or setXipTypes sets it.
     */
    EnumSet<XipType> context;

    private IndexTerm indexTerm;
    
    /**
     * @return previously stored context set
     */
    public EnumSet<XipType> getContext() {
        return context;
    }
    
    /**
     * @return previously stored indexTerm
     */
    public IndexTerm getIndexTerm() {
        return indexTerm;
    }
    
    /**
     * blank constructor
     */
    public XIPIndexTerm() {
    }
    
    /**
     * Constructor - used for a specific context
     * @param context The context for this index term
     * @param indexTerm The indexTerm
     */
    public XIPIndexTerm(EnumSet<XipType> context, IndexTerm indexTerm) {
        this.context = context;
        this.indexTerm = indexTerm;
    }

    /**
     * Constructor - used when no context is specified; assumes all XIP types
     * are available.
     * @param indexTerm The indexTerm
     */
    public XIPIndexTerm(IndexTerm indexTerm) {
        // With no context given, the term applies to every XipType.
        this.context = EnumSet.of(XipType.COLLECTION, XipType.DELIVERABLE_UNIT, XipType.FILE);
        this.indexTerm = indexTerm;
    }

    
    
    /*
     * Used to create combinations of the matching xip names
     */
    public static enum XipType {
        COLLECTION,
        DELIVERABLE_UNIT,
        FILE
    }
    
    //Values below are used to create an index term.
    private String indexName;
    private String schemaUri;
    private String xpath;
    private String displayName;
    
    /** Defaults to strings. */
    private String indexType = IndexType.STRING_DEFAULT.name();
    


    
    /**
     * @param types string containing comma separated list of xipTypes
     */
    public void setXipTypes(String types) {
        // Names must match XipType constants exactly. "FILE,COLLECTION" works, but "FILE,
        // COLLECTION" or an empty string throws IllegalArgumentException, and null throws
        // NullPointerException.
        String[] typeList = types.split(",");
        List<XipType> list = new ArrayList<XipType>();
        for(int i = 0; i < typeList.length; i++) {
            list.add(XipType.valueOf(typeList[i]));
        }
        
        // Repeated names collapse into one set entry.
        this.context = EnumSet.copyOf(list);
    }

    /**
     * used to set the indexName
     * @param indexName 
     */
    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    /**
     * @param displayName used to set display name
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    
    /**
     * sets URI
     * @param schemaUri set schema uri
     */
    public void setSchemaUri(String schemaUri) {
        this.schemaUri = schemaUri;
    }
    
    /**
     * sets xpath
     * @param xpath set xpath
     */
    public void setXpath(String xpath) {
        this.xpath = xpath;
    }
    
    /**
     * sets the index type
     * 
     * @param indexType the index type
     */
    public void setIndexType(String indexType) {
        this.indexType = indexType;
    }
    
    /**
     * Creates an index term from the supplied properties.
     */
    public void createIndexTerm() {
        // Call only after the setters. Each call builds and registers a new IndexConstant, so a
        // second call with the same properties throws a duplicate-key IllegalArgumentException.
        // indexType must name an IndexType constant.
        IndexType indexType = IndexType.valueOf(this.indexType);
        // Only DATE terms take Date values; every other type takes String values.
        Class<?> constantClass = IndexType.DATE.equals(indexType) ? Date.class : String.class;
        // Terms defined this way are always stored, and several terms of one key are ORed
        // together.
        this.indexTerm = new IndexTermImpl(new IndexConstant(indexName, true, schemaUri, xpath, false, constantClass, indexType, displayName));
    }

}
