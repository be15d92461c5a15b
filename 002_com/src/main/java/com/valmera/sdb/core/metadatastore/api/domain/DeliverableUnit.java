/*
 * Read view of a deliverable unit record, linked to its collection, its parent and an accession.
 * Beyond the ClobEntity contract, its only setter is the one for the top-level unit reference.
 */
package com.valmera.sdb.core.metadatastore.api.domain;

import java.util.Date;

public interface DeliverableUnit extends ClobEntity {
        
    public String getDeliverableUnitRef();

    public String getCollectionRef();

    public String getParentRef();

    public String getAccessionRef();

    public String getCatalogueReference();

    public String getScopeAndContent();

    public String getClosureType();

    public Date getCoverageToDate();

    public Date getCoverageFromDate();

    public long getTypeRef();

    public String getSecurityTag();

    public String getTopLevelDURef();

    public char getDigitalSurrogateValue();
    
    public void setTopLevelDURef(String topLevelDURef);
}
