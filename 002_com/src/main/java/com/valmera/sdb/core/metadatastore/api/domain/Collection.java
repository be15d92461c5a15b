/*
 * Read view of a collection record, adding only getters to the tenant, status and soft-delete
 * behaviour inherited from ClobEntity.
 */
package com.valmera.sdb.core.metadatastore.api.domain;

import java.math.BigInteger;

public interface Collection extends ClobEntity {
        
    public String getCollectionRef();

    public long getCollectionTypeRef();

    public String getParentRef();

    public String getCollectionCode();

    public String getTitle();

    public char getClosureStatusCode();

    public BigInteger getClassNumber();

    public BigInteger getSubclassNumber();

    public String getSecurityTag();

}
