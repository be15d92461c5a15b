/*
 * Holds mutable settings for building a collection. Every field except the collection reference
 * starts with a default, so callers only need to set what differs.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.TypeStatus;
import com.valmera.sdb.core.xip.builder.components.BuilderContext;

/**
 * Basic collection implementation of the {@link BuilderContext} used for providing configuration data to the entity providers.
 */
public class CollectionBuilderContext implements BuilderContext {

    private String title       = "collection";
    private String code        = "code";
    private String securityTag = "open";
    /**
     * Stays 1 until setCollectionTypeRef replaces it; any long value, including zero or a negative
     * one, is accepted.
     */
    private long   collectionTypeRef = 1;
    /**
     * Set through setTypeStatus but read through getStatus, so the accessor pair does not share a
     * name.
     */
    private TypeStatus status  = TypeStatus.NEW;
    /**
     * Has no default, so getCollectionRef returns null until setCollectionRef is called.
     */
    private String collectionRef;
    
    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public String getSecurityTag() {
        return securityTag;
    }

    /**
     * Like the other setters, it stores the value as given with no checks, so null or empty
     * strings are kept as they are.
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public void setSecurityTag(final String securityTag) {
        this.securityTag = securityTag;
    }

    public void setCollectionTypeRef(final long collectionTypeRef) {
        this.collectionTypeRef = collectionTypeRef;
    }

    public long getCollectionTypeRef() {
        return this.collectionTypeRef;
    }

    public void setTypeStatus(final TypeStatus status) {
        this.status = status;
    }

    public TypeStatus getStatus() {
        return status;
    }

    public void setCollectionRef(String collectionRef) {
        this.collectionRef = collectionRef;
    }

    public String getCollectionRef() {
        return collectionRef;
    }

}
