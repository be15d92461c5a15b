/*
 * Read view of a manifestation of a deliverable unit, with originality and active flags and, like
 * File, a pending hard delete mark on top of ClobEntity.
 */
package com.valmera.sdb.core.metadatastore.api.domain;

import javax.persistence.Transient;

public interface Manifestation extends ClobEntity {
        
    public String getManifestationRef();

    public long getManifestationRelRef();

    public String getDeliverableUnitRef();

    public boolean isOriginality();

    public boolean isActive();

    public long getTypeRef();

    public Long getTechnicalEnvironmentRef();
    
    @Transient
    public void pendingHardDelete();
    
    @Transient
    public boolean isPendingHardDelete();

}
